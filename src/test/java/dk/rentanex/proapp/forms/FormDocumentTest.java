/*
 * Checks the rules under form lookup and saving: how a car lookup answer fills a form's JSON
 * fields, how FormManager appends new forms and overwrites an archived one in place, and how an
 * archive or image file that cannot be read is left untouched. Saves go through FormManager's
 * singleton, and results are read back through ArchiveHelper's private and corporate lists.
 */
package dk.rentanex.proapp.forms;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import dk.rentanex.proapp.forms.archive.ArchiveData;
import dk.rentanex.proapp.forms.archive.ArchiveHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the lookup and the saving rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormDocumentTest {

	@Test
	public void buildJsonFillsTheCarFieldsAndTakesTheFirstInspectionsDateAsYearMonthDay() throws Exception {
		// The syn map lists key "2" (20-04-2021) before key "1" (14-05-2023). The form must carry
		// the date under "1", turned into 2023-05-14.
		JSONObject answer = new JSONObject("{\"stelNr\":\"VIN1\",\"regNr\":\"AB12345\",\"firstRegDate\":\"02-03-2015\","
				+ "\"debt\":1,\"make\":\"Ford\",\"model\":\"Focus\",\"syn\":{"
				+ "\"2\":{\"date\":\"20-04-2021\",\"result\":\"GOD\"},\"1\":{\"date\":\"14-05-2023\",\"result\":\"GOD\"}}}");
		JSONObject form = FormDocument.buildJSON(new JSONObject(FormsActivityTest.FORM), answer);
		assertEquals("Ford Focus", form.getJSONObject("type_bil").get("value"));
		// debt comes back as the number 1 and is not turned into a string.
		assertEquals(1, form.getJSONObject("carIsInDebt").get("value"));
		assertEquals("02-03-2015", form.getJSONObject("indregistreret_bil").get("value"));
		assertEquals("2023-05-14", form.getJSONObject("syn_bil").get("value"));
		// The inspections stay reachable through FormDocument's static array, where index 1 holds
		// the entry under "2".
		assertEquals("20-04-2021", FormDocument.getArrayInspections().getJSONObject(1).getJSONObject("2").get("date"));

		// Without the syn key, the inspection field gets an empty string instead of failing.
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
		// Index 0 is the first form saved, {"n":1}. Editing it and saving it again must replace it
		// in place.
		FormDocument first = (FormDocument) archive.getPrivateFormList().get(0);
		first.setForm("{\"n\":3}");
		manager.saveForm(first);

		List<?> forms = archive.getPrivateFormList();
		// There are two forms, not three, because the resave overwrote the entry and kept its
		// creation date.
		assertEquals(2, forms.size());
		assertEquals("{\"n\":3}", ((FormDocument) forms.get(0)).getJSONFormAsString());
		assertEquals("{\"n\":2}", ((FormDocument) forms.get(1)).getJSONFormAsString());
		assertEquals(first.getCreationDate(), ((FormDocument) forms.get(0)).getCreationDate());
		// Both forms use the car page, so none of them lands in the corporate list.
		assertTrue(archive.getCorpFormList().isEmpty());
	}

	@Test
	public void anArchiveOrImageFileThatCannotBeReadIsKeptWhenAFormIsSavedOrDeleted() throws Exception {
		FormManager manager = FormManager.getSingletonInstance(RuntimeEnvironment.getApplication());
		FormDocument photographed = new FormDocument("{\"n\":1}", "slutseddel_bil.html");
		// One image holding the single byte 1 makes the save write the image file as well as the
		// form archive.
		photographed.addCarImageToList(new ArchiveData(new byte[] {1}));
		manager.saveForm(photographed);
		Path forms = RuntimeEnvironment.getApplication().getFileStreamPath("ArchiveFile").toPath();
		Path images = RuntimeEnvironment.getApplication().getFileStreamPath("imagesprivate").toPath();
		// The intact bytes are kept so the files can be cut short and restored later.
		byte[] whole = Files.readAllBytes(forms);
		byte[] wholeImages = Files.readAllBytes(images);

		// A file cut short, as a write stopped half way leaves it, is kept, and the lists stay in step.
		Files.write(forms, Arrays.copyOf(whole, whole.length / 2));
		// With the archive cut to half its length, this save must leave both files byte for byte
		// as they were.
		manager.saveForm(new FormDocument("{\"n\":2}", "slutseddel_bil.html"));
		assertArrayEquals(Arrays.copyOf(whole, whole.length / 2), Files.readAllBytes(forms));
		assertArrayEquals(wholeImages, Files.readAllBytes(images));

		Files.write(forms, whole);
		// Now the form archive is whole and the image file is the damaged one.
		Files.write(images, Arrays.copyOf(wholeImages, wholeImages.length / 2));
		manager.saveForm(new FormDocument("{\"n\":3}", "slutseddel_bil.html"));
		assertArrayEquals(Arrays.copyOf(wholeImages, wholeImages.length / 2), Files.readAllBytes(images));
		// Deleting {"n":1} at index 0 must also leave the form archive untouched while the image
		// file cannot be read.
		new ArchiveHelper(RuntimeEnvironment.getApplication()).deletePrivateForm("{\"n\":1}", 0);
		assertArrayEquals(whole, Files.readAllBytes(forms));
		Files.write(images, wholeImages);
		// The form whose images could not be saved is not archived either, so a later form keeps its own photos.
		FormDocument later = new FormDocument("{\"n\":4}", "slutseddel_bil.html");
		later.addCarImageToList(new ArchiveData(new byte[] {4}));
		manager.saveForm(later);
		// Once the images are restored, only {"n":1} and {"n":4} are listed: {"n":2} and {"n":3}
		// were never archived. Each listed form keeps its own image byte, 1 and 4.
		List<FormDocument> saved = new ArchiveHelper(RuntimeEnvironment.getApplication()).getPrivateFormList();
		assertEquals(2, saved.size());
		assertEquals(1, saved.get(0).getCarImageData().get(0).getByteData()[0]);
		assertEquals("{\"n\":4}", saved.get(1).getJSONFormAsString());
		assertEquals(4, saved.get(1).getCarImageData().get(0).getByteData()[0]);
	}
}
