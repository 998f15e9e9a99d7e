/*
 * Robolectric tests of the archive of saved forms. Forms are saved through FormManager, as the
 * form screen's submit does, and each carries a one-byte photo whose value tells the forms apart.
 * The archive screen is then opened, its two grids of private and dealer forms are read, and forms
 * are deleted through a cell's dialog or reopened in FormsActivity and saved over. ArchiveHelper
 * reads the stored lists back to check what is left. The FormsActivityTest helpers drive the form
 * page's JavaScript bridge.
 */
package dk.rentanex.proapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import dk.rentanex.proapp.forms.FormDocument;
import dk.rentanex.proapp.forms.FormManager;
import dk.rentanex.proapp.forms.FormsActivity;
import dk.rentanex.proapp.forms.archive.ArchiveData;
import dk.rentanex.proapp.forms.archive.ArchiveHelper;
import dk.rentanex.proapp.forms.archive.ImageHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static dk.rentanex.proapp.forms.FormsActivityTest.bridge;
import static dk.rentanex.proapp.forms.FormsActivityTest.jsArg;
import static dk.rentanex.proapp.forms.FormsActivityTest.lastJs;
import static dk.rentanex.proapp.forms.FormsActivityTest.pageFinished;
import static dk.rentanex.proapp.forms.FormsActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArkivActivityTest {

	/**
	 * FormManager and ArchiveHelper both read and write the saved forms through this application
	 * context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static String privateForm(String type, String regNr) {
		// A private form carries the two fields that fill a cell's first two texts: type and
		// registration number.
		return "{\"type_bil\":{\"value\":\"" + type + "\"},\"regnr_bil\":{\"value\":\"" + regNr + "\"}}";
	}

	/** Saves a new form the way the form screen's submitForm does. */
	private void save(String json, String page, byte photo) {
		FormDocument form = new FormDocument(json, page);
		form.addCarImageToList(new ArchiveData(new byte[] {photo}));
		FormManager.getSingletonInstance(context).saveForm(form);
	}

	/** The grid's cell for a position, made from the recycled cell of position 0 as a scrolled grid does. */
	private static View cell(GridView grid, int position) {
		// Passing position 0's view as the convertView makes the adapter rebind a recycled cell,
		// so text left over from another position would show up here.
		return grid.getAdapter().getView(position, grid.getAdapter().getView(0, null, grid), grid);
	}

	private static String[] texts(View cell) {
		return new String[] {((TextView) cell.findViewById(R.id.item1)).getText().toString(),
				((TextView) cell.findViewById(R.id.item2)).getText().toString(),
				((TextView) cell.findViewById(R.id.item3)).getText().toString()};
	}

	@Test
	public void archiveButtonShowsPrivateAndDealerFormsAndSletDeletesTheTappedOne() {
		save(privateForm("VW Golf", "AB12345"), "slutseddel_bil.html", (byte) 1);
		save(privateForm("Opel Astra", "CD67890"), "slutseddel_bil.html", (byte) 2);
		// A form saved with the slutseddel_tillaeg.html page goes to the second grid rather than
		// the private one.
		save("{\"slutseddel\":{\"value\":\"42\"}}", "slutseddel_tillaeg.html", (byte) 3);

		ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class).setup().get();
		chooser.findViewById(R.id.Button12).performClick();
		Intent open = shadowOf(chooser).getNextStartedActivity();
		assertEquals(ArkivActivity.class.getName(), open.getComponent().getClassName());
		ArkivActivity archive = Robolectric.buildActivity(ArkivActivity.class, open).setup().get();

		Calendar now = Calendar.getInstance();
		// The date is day-month-year with no zero padding, and 1 is added because Calendar.MONTH
		// counts from 0; for example, 5 March 2025 gives "5-3-2025".
		String today = now.get(Calendar.DAY_OF_MONTH) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR);
		GridView privates = archive.findViewById(R.id.gridview);
		GridView dealers = archive.findViewById(R.id.gridview2);
		assertEquals(2, privates.getAdapter().getCount());
		assertEquals(1, dealers.getAdapter().getCount());
		assertEquals(List.of("VW Golf", "AB12345", today), List.of(texts(cell(privates, 0))));
		assertEquals(List.of("Opel Astra", "CD67890", today), List.of(texts(cell(privates, 1))));
		// A dealer cell has an empty first text and shows the slutseddel number as "Nr: 42".
		assertEquals(List.of("", "Nr: 42", today), List.of(texts(cell(dealers, 0))));

		cell(privates, 1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button deletes the tapped form, and the archive screen finishes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(archive.isFinishing());

		ArchiveHelper helper = new ArchiveHelper(context);
		List<FormDocument> left = helper.getPrivateFormList();
		assertEquals(1, left.size());
		// Only the Opel form at position 1 is gone; the dealer list still holds its one form.
		assertEquals(privateForm("VW Golf", "AB12345"), left.get(0).getJSONFormAsString());
		assertEquals(1, helper.getCorpFormList().size());
	}

	@Test
	public void seSlutseddelOpensTheArchivedFormAndSavingOverwritesIt() throws Exception {
		save(privateForm("VW Golf", "AB12345"), "slutseddel_bil.html", (byte) 1);
		save(privateForm("Opel Astra", "CD67890"), "slutseddel_bil.html", (byte) 2);
		ArkivActivity archive = Robolectric.buildActivity(ArkivActivity.class).setup().get();
		cell((GridView) archive.findViewById(R.id.gridview), 1).performClick();
		// The negative button opens the tapped form in the form screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FormsActivity form = Robolectric.buildActivity(FormsActivity.class,
				shadowOf(archive).getNextStartedActivity()).setup().get();
		// Once the page has loaded, the form's values and the path of its first car image are
		// pushed into the page through JavaScript.
		pageFinished(form);
		assertTrue(lastJs(form).contains("CD67890") && lastJs(form).contains("/files/carimage0.png"));

		send(form, "submitForm", "{}");
		// The first argument of the JavaScript that submitForm ran is handed back to saveForm, as
		// the page would do, so the save overwrites position 1 and adds no third form.
		bridge(form).saveForm(privateForm("Opel Astra", "EF11111"), jsArg(lastJs(form), 0));
		List<FormDocument> forms = new ArchiveHelper(context).getPrivateFormList();
		assertEquals(2, forms.size());
		assertEquals(privateForm("Opel Astra", "EF11111"), forms.get(1).getJSONFormAsString());
	}

	@Test
	public void deletingByPositionKeepsFormsAndTheirImagesTogether() {
		ArchiveHelper helper = new ArchiveHelper(context);
		for (byte i = 0; i < 3; i++) {
			ArrayList<ArchiveData> photos = new ArrayList<ArchiveData>();
			photos.add(new ArchiveData(new byte[] {i}));
			// The three forms, n = 0, 1 and 2, are added in that order, each with a photo byte
			// equal to its n.
			helper.addPrivateForm("{\"n\":" + i + "}", new ImageHolder(null, null, null, photos), -1);
		}
		// Deletes the form at position 1, the one with n = 1.
		helper.deletePrivateForm("{\"n\":1}", 1);

		List<FormDocument> left = helper.getPrivateFormList();
		assertEquals(2, left.size());
		for (int i = 0; i < 2; i++) {
			// The remaining forms n = 0 and n = 2 sit at positions 0 and 1, their archive indices
			// are renumbered to 0 and 1, and each keeps its own photo byte.
			int n = i * 2;
			assertEquals("{\"n\":" + n + "}", left.get(i).getJSONFormAsString());
			assertEquals(i, left.get(i).getArchiveIndex());
			assertEquals(n, left.get(i).getCarImageData().get(0).getByteData()[0]);
		}
	}
}
