package dk.rentanex.proapp.forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import dk.rentanex.proapp.CPJavascriptNativeIntegration;
import dk.rentanex.proapp.R;
import dk.rentanex.proapp.forms.archive.ArchiveHelper;
import dk.rentanex.proapp.forms.photo.PhotoHandler;
import dk.rentanex.proapp.forms.signature.SignatureActivity;
import dk.rentanex.proapp.views.SignatureView;
import stubserver.CarDataHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The form screen's jobs, driven as the page drives them: a call:// URL handed to the web view's
 * client, then the bridge method the page's answer calls.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsActivityTest {

	/** A private form's values as the page returns them. */
	static final String FORM = "{\"regnr_bil\":{\"value\":\"AB12345\"},\"stelnr_bil\":{\"value\":\"\"},"
			+ "\"type_bil\":{\"value\":\"\"},\"indregistreret_bil\":{\"value\":\"\"},\"carFirstRegistration\":{\"value\":\"\"},"
			+ "\"carIsInDebt\":{\"value\":\"\"},\"syn_bil\":{\"value\":\"\"},\"navn_koeber\":{\"value\":\"Ida\"}}";

	static FormsActivity open(FormDocument document) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormsActivity.class)
				.putExtra("htmlStr", document.getFilename()).putExtra("FormDocument", document);
		return Robolectric.buildActivity(FormsActivity.class, intent).setup().get();
	}

	static CPFormsWebView webView(Activity form) {
		return (CPFormsWebView) form.findViewById(R.id.slutseddel);
	}

	static CPJavascriptNativeIntegration bridge(Activity form) {
		return (CPJavascriptNativeIntegration) shadowOf(webView(form)).getJavascriptInterface("JCallbackHandler");
	}

	static String lastJs(Activity form) {
		return shadowOf(webView(form)).getLastLoadedUrl();
	}

	/** The page navigates to call://{"command":...,"arguments":...}. */
	static void send(Activity form, String command, String arguments) throws Exception {
		String json = "{\"command\":\"" + command + "\",\"arguments\":" + arguments + "}";
		shadowOf(webView(form)).getWebViewClient()
				.shouldOverrideUrlLoading(webView(form), "call://" + URLEncoder.encode(json, "UTF-8"));
	}

	/** The n-th double-quoted JS string literal in the script, unescaped. */
	static String jsArg(String script, int n) {
		StringBuilder out = null;
		for (int i = 0, found = 0; i < script.length(); i++) {
			char c = script.charAt(i);
			if (out == null) {
				if (c == '"') {
					out = new StringBuilder();
				}
			} else if (c == '\\') {
				out.append(script.charAt(++i));
			} else if (c != '"') {
				out.append(c);
			} else if (found++ == n) {
				return out.toString();
			} else {
				out = null;
			}
		}
		return null;
	}

	static String value(String json, String field) throws Exception {
		return new JSONObject(json).getJSONObject(field).get("value").toString();
	}

	@Test
	public void lookupByRegistrationNumberAndVinFillsTheFormAndAnUnknownCarLeavesIt() throws Exception {
		StubServer server = new StubServer().host(CarDataHost.NAME, new CarDataHost()).useAsProxy();
		try {
			FormsActivity form = open(new FormDocument(null, "slutseddel_bil.html"));
			for (String nr : new String[] {"AB12345", "WF0AXXGCDA1234567"}) {
				webView(form).loadUrl("about:blank");
				send(form, "call", "{\"arguments\":{\"stelNrOrRegNr\":\"" + nr + "\"}}");
				String answer = jsArg(awaitJs(form, "saveLookupResult"), 0);
				bridge(form).saveLookupResult(FORM, answer, "-1");
				String filled = jsArg(lastJs(form), 0);
				assertEquals("Ford Focus", value(filled, "type_bil"));
				assertEquals("WF0AXXGCDA1234567", value(filled, "stelnr_bil"));
				assertEquals("02-03-2015", value(filled, "carFirstRegistration"));
				assertEquals("0", value(filled, "carIsInDebt"));
				assertEquals("2023-05-14", value(filled, "syn_bil"));
			}
			// The page passes the inspections on; they go back into its hidden field.
			bridge(form).saveInspectionsResult(FORM, jsArg(lastJs(form), 1));
			assertTrue(lastJs(form), lastJs(form).contains("14-05-2023"));

			webView(form).loadUrl("about:blank");
			send(form, "call", "{\"arguments\":{\"stelNrOrRegNr\":\"XX99999\"}}");
			for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("Data kunne ikke hentes!", ShadowToast.getTextOfLatestToast());
			assertEquals("about:blank", lastJs(form));
		} finally {
			server.stop();
		}
	}

	static String awaitJs(Activity form, String marker) throws InterruptedException {
		for (int i = 0; i < 500 && !lastJs(form).contains(marker); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(lastJs(form), lastJs(form).contains(marker));
		return lastJs(form);
	}
}
