package dk.rentanex.proapp.forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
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
import static org.junit.Assert.assertSame;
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
		return start(document).get();
	}

	/**
	 * The intent carries the page file name under htmlStr and the document itself under
	 * FormDocument. setup() brings the activity to resumed, so the web view and its client exist.
	 */
	static ActivityController<FormsActivity> start(FormDocument document) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormsActivity.class)
				.putExtra("htmlStr", document.getFilename()).putExtra("FormDocument", document);
		return Robolectric.buildActivity(FormsActivity.class, intent).setup();
	}

	static CPFormsWebView webView(Activity form) {
		return form.findViewById(R.id.slutseddel);
	}

	public static CPJavascriptNativeIntegration bridge(Activity form) {
		// The cast depends on the screen having registered its bridge under JCallbackHandler.
		return (CPJavascriptNativeIntegration) shadowOf(webView(form)).getJavascriptInterface("JCallbackHandler");
	}

	public static String lastJs(Activity form) {
		// Scripts the screen runs are loaded as javascript: URLs, so the last loaded URL is its
		// latest script.
		return shadowOf(webView(form)).getLastLoadedUrl();
	}

	/** The page navigates to call://{"command":...,"arguments":...}. */
	public static void send(Activity form, String command, String arguments) throws Exception {
		// arguments is pasted in as raw JSON, so callers pass an object literal, not a quoted
		// string.
		String json = "{\"command\":\"" + command + "\",\"arguments\":" + arguments + "}";
		shadowOf(webView(form)).getWebViewClient()
				.shouldOverrideUrlLoading(webView(form), "call://" + URLEncoder.encode(json, "UTF-8"));
	}

	/** The n-th double-quoted JS string literal in the script, unescaped. */
	public static String jsArg(String script, int n) {
		// out is null between literals and collects characters while inside one.
		StringBuilder out = null;
		for (int i = 0, found = 0; i < script.length(); i++) {
			char c = script.charAt(i);
			if (out == null) {
				if (c == '"') {
					out = new StringBuilder();
				}
			} else if (c == '\\') {
				// A backslash is dropped and the next character is kept as it is, so \" gives a
				// quote and \\ a backslash, while \n gives a plain n.
				out.append(script.charAt(++i));
			} else if (c != '"') {
				out.append(c);
			} else if (found++ == n) {
				return out.toString();
			} else {
				out = null;
			}
		}
		// A script with fewer than n+1 literals gives null.
		return null;
	}

	static String value(String json, String field) throws Exception {
		// Each form field is an object with a value member. toString lets numbers such as 0
		// compare as text.
		return new JSONObject(json).getJSONObject(field).get("value").toString();
	}

	@Test
	public void lookupByRegistrationNumberAndVinFillsTheFormAndAnUnknownCarLeavesIt() throws Exception {
		StubServer server = new StubServer().host(CarDataHost.NAME, new CarDataHost()).useAsProxy();
		try {
			FormsActivity form = open(new FormDocument(null, "slutseddel_bil.html"));
			// A registration number as written on the plate, with spaces, finds the car too.
			for (String nr : new String[] {"AB12345", "AB 12 345", "WF0AXXGCDA1234567"}) {
				// Blanking the page first makes the awaited marker come only from this lookup's
				// answer.
				webView(form).loadUrl("about:blank");
				send(form, "call", "{\"arguments\":{\"stelNrOrRegNr\":\"" + nr + "\"}}");
				// The web view percent-decodes a javascript: URL before it runs it; the page gets the answer as sent.
				String js = URLDecoder.decode(awaitJs(form, "saveLookupResult").replace("+", "%2B"), "UTF-8");
				// The answer is the first JS string literal in the script. JSONTokener reads it
				// from its opening quote and unescapes it.
				String answer = (String) new JSONTokener(js.substring(js.indexOf('"'))).nextValue();
				assertEquals("http://i.cardata.example/img/Ford%20Focus.jpg", new JSONObject(answer).getString("image"));
				// Plays the page's reply: its form values and the answer go back through the
				// bridge, and the screen's next script carries the filled form as its first
				// argument.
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
			// The inspections came from the previous script's second argument, and their raw
			// 14-05-2023 date shows up in the next script.
			assertTrue(lastJs(form), lastJs(form).contains("14-05-2023"));

			webView(form).loadUrl("about:blank");
			send(form, "call", "{\"arguments\":{\"stelNrOrRegNr\":\"XX99999\"}}");
			// The lookup answers in the background. The loop polls up to 500 times, 10 ms apart
			// (about five seconds), idling the main looper so the failure toast can appear.
			for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("Data kunne ikke hentes!", ShadowToast.getTextOfLatestToast());
			// An unknown car loads no script, so the blank page remains the last URL.
			assertEquals("about:blank", lastJs(form));
		} finally {
			server.stop();
		}
	}

	@Test
	public void editsignatureSignsTheFormClearEmptiesAndCancelReturnsNothing() throws Exception {
		FormsActivity form = open(new FormDocument(null, "slutseddel_bil.html"));
		// editsignature is answered with a script that asks the page to call signDocument with its
		// values.
		send(form, "editsignature", "{\"controlId\":\"seller_signature\"}");
		assertTrue(lastJs(form).contains("signDocument("));
		// Plays the page's reply, after which the screen starts signing for a result with request
		// code 1.
		bridge(form).signDocument(FORM, "{}", "-1", "seller_signature");
		ShadowActivity.IntentForResult toSign = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(1, toSign.requestCode);

		SignatureActivity signing = Robolectric.buildActivity(SignatureActivity.class, toSign.intent).setup().get();
		SignatureView surface = signing.findViewById(R.id.signature);
		// A stroke from (10,10) followed by clear must leave no point at 10,10 in the saved
		// bitmap's drawing record. A second stroke puts the point back.
		stroke(surface);
		signing.findViewById(R.id.clearButton).performClick();
		assertFalse(shadowOf(surface.saveSignatureBitmap("check")).getDescription().contains("Point(10.0,10.0"));
		stroke(surface);
		assertTrue(shadowOf(surface.saveSignatureBitmap("check")).getDescription().contains("Point(10.0,10.0"));
		signing.findViewById(R.id.okButton).performClick();
		assertTrue(signing.isFinishing());
		// OK saves the signature as a PNG named after the control id in the app's files directory.
		assertTrue(new File(signing.getFilesDir(), "seller_signature.png").exists());

		// RESULT_OK makes the form screen restart itself with the signed document and the FromSign
		// flag.
		shadowOf(form).receiveResult(toSign.intent, Activity.RESULT_OK, shadowOf(signing).getResultIntent());
		Intent reopened = shadowOf(form).getNextStartedActivity();
		assertTrue(reopened.getBooleanExtra("FromSign", false));
		FormDocument signed = (FormDocument) reopened.getSerializableExtra("FormDocument");
		// Only the seller slot is filled, because the control id was seller_signature.
		assertNotNull(signed.getSignSellerData());
		assertNull(signed.getSignBuyerData());
		FormsActivity again = Robolectric.buildActivity(FormsActivity.class, reopened).setup().get();
		// Once the page reports finished, the reopened screen sends the signature image path
		// together with the earlier typed values.
		pageFinished(again);
		assertTrue(lastJs(again).contains("/files/seller_signature.png"));
		assertEquals("Ida", value(jsArg(lastJs(again), 0), "navn_koeber"));

		// Cancel returns nothing: the form stays open as it was.
		SignatureActivity cancelled = Robolectric.buildActivity(SignatureActivity.class, toSign.intent).setup().get();
		cancelled.findViewById(R.id.cancelButton).performClick();
		// Earlier starts are cleared, so the null check below sees only what the cancel result
		// causes.
		shadowOf(again).clearNextStartedActivities();
		// The cancelled activity's own result code and intent are passed on unchanged.
		shadowOf(again).receiveResult(toSign.intent, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(again.isFinishing());
	}

	static void stroke(SignatureView surface) {
		// One stroke is drawn as down, move and up: from (10,10) through (50,40) to (90,80).
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 40, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 80, 0));
	}

	public static void pageFinished(Activity form) {
		// No real page loads here, so onPageFinished is called by hand with the page file name as
		// its URL.
		shadowOf(webView(form)).getWebViewClient().onPageFinished(webView(form), webView(form).getHtmlFilename());
	}

	@Test
	public void takePhotoAddsACarImageAndRemoveImageTakesOneOutOfTheArchivedForm() throws Exception {
		FormDocument dealer = new FormDocument("{\"slutseddel\":{\"value\":\"4711\"}}", "slutseddel_tillaeg.html");
		dk.rentanex.proapp.forms.archive.ArchiveImage photo = new dk.rentanex.proapp.forms.archive.ArchiveImage(
				Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
		// Starting from a 4x3 bitmap, resize(6, 8) reports exactly 6 by 8.
		photo.resize(6, 8);
		assertEquals("Image(6,8)", photo.toString());
		dealer.addCarImageToList(photo.toJPEGData());
		FormManager.getSingletonInstance(RuntimeEnvironment.getApplication()).saveForm(dealer);
		ArchiveHelper archive = new ArchiveHelper(RuntimeEnvironment.getApplication());
		// A form on the add-on page is stored in the corporate list and is opened from there, so
		// the screen edits the archived form.
		FormsActivity form = open((FormDocument) archive.getCorpFormList().get(0));

		// Removing carimage0 changes the archived form at once: reading the archive again shows no
		// images.
		send(form, "removeImage", "{\"imageId\":\"carimage0\"}");
		assertEquals(0, ((FormDocument) archive.getCorpFormList().get(0)).getCarImageData().size());

		send(form, "TakePhoto", "{\"imageId\":\"images\"}");
		assertTrue(lastJs(form).contains("takePhoto("));
		// The page answers with the new value 4712, and the screen then launches the camera for a
		// result with TAKE_PHOTO.
		bridge(form).takePhoto("{\"slutseddel\":{\"value\":\"4712\"}}", "{}", "0", "images");
		// Idles so that anything takePhoto posted has run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(PhotoHandler.TAKE_PHOTO, camera.requestCode);
		// The camera app answers with its picture.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)));
		// The camera result restarts the screen with a document holding the new photo, bringing
		// the image count from 0 back to 1.
		Intent reopened = shadowOf(form).getNextStartedActivity();
		FormDocument withPhoto = (FormDocument) reopened.getSerializableExtra("FormDocument");
		assertEquals(1, withPhoto.getCarImageData().size());
		FormsActivity again = Robolectric.buildActivity(FormsActivity.class, reopened).setup().get();
		pageFinished(again);
		// The reopened page receives the photo as carimage0.png from the app's files path.
		assertTrue(lastJs(again).contains("/files/carimage0.png"));
		// The values sent with takePhoto, not the archived 4711, are what the reopened page gets.
		assertEquals("4712", value(jsArg(lastJs(again), 0), "slutseddel"));
	}

	@Test
	public void submitFormSavesIntoTheArchiveByPageAndCancelFormSaysCleared() throws Exception {
		ArchiveHelper archive = new ArchiveHelper(RuntimeEnvironment.getApplication());
		FormsActivity form = open(new FormDocument(null, "slutseddel_bil.html"));
		send(form, "submitForm", "{}");
		assertTrue(lastJs(form).contains("saveForm("));
		// Saving through the bridge finishes the screen.
		bridge(form).saveForm(FORM, "-1");
		assertTrue(form.isFinishing());

		FormsActivity dealer = open(new FormDocument(null, "slutseddel_tillaeg.html"));
		// cancelForm only shows a toast and keeps the screen open.
		send(dealer, "cancelForm", "{}");
		assertEquals("Form cleared!", ShadowToast.getTextOfLatestToast());
		assertFalse(dealer.isFinishing());
		send(dealer, "submitForm", "{}");
		bridge(dealer).saveForm("{\"slutseddel\":{\"value\":\"4711\"}}", "-1");
		assertTrue(dealer.isFinishing());

		// Each page type lands in its own list: the car page in the private list and the add-on
		// page in the corporate list.
		List<?> privateForms = archive.getPrivateFormList();
		List<?> corpForms = archive.getCorpFormList();
		assertEquals(1, privateForms.size());
		assertEquals("Ida", value(((FormDocument) privateForms.get(0)).getJSONFormAsString(), "navn_koeber"));
		assertEquals(1, corpForms.size());
		assertEquals("4711", value(((FormDocument) corpForms.get(0)).getJSONFormAsString(), "slutseddel"));
	}

	@Test
	public void turningTheDeviceKeepsTheFormScreenAndItsTypedValues() {
		ActivityController<FormsActivity> controller = start(new FormDocument(FORM, "slutseddel_bil.html"));
		FormsActivity form = controller.get();
		pageFinished(form);
		String typed = lastJs(form);
		// After switching to landscape, assertSame shows that configurationChange keeps the same
		// activity instance rather than recreating it, and the last script, with the typed values,
		// is unchanged.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertSame(form, controller.get());
		assertEquals(typed, lastJs(controller.get()));
	}

	static String awaitJs(Activity form, String marker) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart, idling the main looper so work posted from the
		// background can run. The assert then fails with the last script as its message.
		for (int i = 0; i < 500 && !lastJs(form).contains(marker); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(lastJs(form), lastJs(form).contains(marker));
		return lastJs(form);
	}
}
