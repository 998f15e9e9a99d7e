package dk.rentanex.proapp.forms;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import dk.rentanex.proapp.forms.archive.ArchiveHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the lookup and the saving rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormDocumentTest {

	@Test
	public void buildJsonFillsTheCarFieldsAndTakesTheFirstInspectionsDateAsYearMonthDay() throws Exception {
		JSONObject answer = new JSONObject("{\"stelNr\":\"VIN1\",\"regNr\":\"AB12345\",\"firstRegDate\":\"02-03-2015\","
				+ "\"debt\":1,\"make\":\"Ford\",\"model\":\"Focus\",\"syn\":{"
				+ "\"2\":{\"date\":\"20-04-2021\",\"result\":\"GOD\"},\"1\":{\"date\":\"14-05-2023\",\"result\":\"GOD\"}}}");
		JSONObject form = FormDocument.buildJSON(new JSONObject(FormsActivityTest.FORM), answer);
		assertEquals("Ford Focus", form.getJSONObject("type_bil").get("value"));
		assertEquals(1, form.getJSONObject("carIsInDebt").get("value"));
		assertEquals("02-03-2015", form.getJSONObject("indregistreret_bil").get("value"));
		assertEquals("2023-05-14", form.getJSONObject("syn_bil").get("value"));
		assertEquals("20-04-2021", FormDocument.getArrayInspections().getJSONObject(1).getJSONObject("2").get("date"));

		answer.remove("syn");
		JSONObject noInspections = FormDocument.buildJSON(new JSONObject(FormsActivityTest.FORM), answer);
		assertEquals("", noInspections.getJSONObject("syn_bil").get("value"));
	}

	@Test
	public void saveAppendsANewFormAndOverwritesAnArchivedOneKeepingItsDate() throws Exception {
		FormManager manager = FormManager.getSingletonInstance(RuntimeEnvironment.getApplication());
		manager.saveForm(new FormDocument("{\"n\":1}", "slutseddel_bil.html"));
		manager.saveForm(new FormDocument("{\"n\":2}", "slutseddel_bil.html"));
		ArchiveHelper archive = new ArchiveHelper(RuntimeEnvironment.getApplication());
		FormDocument first = (FormDocument) archive.getPrivateFormList().get(0);
		first.setForm("{\"n\":3}");
		manager.saveForm(first);

		List<?> forms = archive.getPrivateFormList();
		assertEquals(2, forms.size());
		assertEquals("{\"n\":3}", ((FormDocument) forms.get(0)).getJSONFormAsString());
		assertEquals("{\"n\":2}", ((FormDocument) forms.get(1)).getJSONFormAsString());
		assertEquals(first.getCreationDate(), ((FormDocument) forms.get(0)).getCreationDate());
		assertTrue(archive.getCorpFormList().isEmpty());
	}
}
