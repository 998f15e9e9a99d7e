/*
 * Checks the chooser screen on Robolectric: what it shows on start, that its footer places a phone
 * call only after a confirming dialog, and that each of its two create buttons starts the form
 * screen with its own bundled HTML page. Each test builds a fresh activity through start(), so no
 * state carries over between tests.
 */
package dk.rentanex.proapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dk.rentanex.proapp.forms.CPFormsWebView;
import dk.rentanex.proapp.forms.FormsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooserActivityTest {

	/**
	 * setup() runs the activity through create, start and resume, so its views and action bar
	 * exist before any lookup or click.
	 */
	private ChooserActivity start() {
		return Robolectric.buildActivity(ChooserActivity.class).setup().get();
	}

	@Test
	public void opensWithItsLayoutActionBarAndFont() {
		ChooserActivity chooser = start();
		assertEquals("Opret", ((TextView) chooser.findViewById(R.id.Button01)).getText().toString());
		assertEquals("Opret", ((TextView) chooser.findViewById(R.id.Button02)).getText().toString());
		// Only a non-null typeface is checked, which shows that a font was set without tying the
		// test to a particular one.
		assertTrue(((TextView) chooser.findViewById(R.id.title01)).getTypeface() != null);
		assertTrue(chooser.getActionBar().getCustomView() instanceof TextView);
	}

	@Test
	public void footerAsksBeforeTheSupportCall() {
		ChooserActivity chooser = start();
		chooser.findViewById(R.id.footer).performClick();
		// The negative button must start nothing. The main looper is idled first, so a start
		// posted by the click would already have been recorded.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(chooser).getNextStartedActivity());

		// A second footer click opens a new dialog, and the latest one is taken because the first
		// was dismissed.
		chooser.findViewById(R.id.footer).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+4500000000", call.getDataString());
	}

	@Test
	public void opretButtonsOpenTheFormScreenWithTheirPage() throws Exception {
		ChooserActivity chooser = start();
		// The two arrays pair by index: Button02 opens slutseddel_bil.html and Button01 opens
		// slutseddel_tillaeg.html.
		int[] buttons = {R.id.Button02, R.id.Button01};
		String[] pages = {"slutseddel_bil.html", "slutseddel_tillaeg.html"};
		for (int i = 0; i < buttons.length; i++) {
			chooser.findViewById(buttons[i]).performClick();
			Intent form = shadowOf(chooser).getNextStartedActivity();
			assertEquals(FormsActivity.class.getName(), form.getComponent().getClassName());
			// Robolectric only records the start, so the recorded intent is fed to a new
			// FormsActivity to see what that screen loads.
			FormsActivity screen = Robolectric.buildActivity(FormsActivity.class, form).setup().get();
			CPFormsWebView page = screen.findViewById(R.id.slutseddel);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
			// The page can call back into the app only if the bridge is registered under this
			// exact name.
			assertTrue(shadowOf(page).getJavascriptInterface("JCallbackHandler") != null);
			// Opening the asset proves that the named page is really bundled, because a missing
			// file throws.
			screen.getAssets().open(pages[i]).close();
		}
	}
}
