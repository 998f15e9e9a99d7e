/*
 * Drives the send-as-PDF path end to end under Robolectric. A form document with optional photos
 * is opened in the forms screen, and the test plays the send button and the bridge's
 * saveAndSendForm. It then builds the PDF screen from the intent the forms screen started and
 * steps it page by page until it finishes. The PDF screen's shadow web view is the shared state:
 * each asset page it loads is logged in pages, reported done through the client and the JavaScript
 * interface, and drawn by the capturePicture shadow. Each test then checks the page order, the
 * written PDF, the outgoing mail intent and what was archived.
 */
package dk.rentanex.proapp.forms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.Settings;
import dk.rentanex.proapp.forms.archive.ArchiveHelper;
import dk.rentanex.proapp.forms.archive.ArchiveImage;
import dk.rentanex.proapp.forms.pdfcreator.CPJSNativePdfIntegration;
import dk.rentanex.proapp.forms.pdfcreator.CreatePdfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static dk.rentanex.proapp.forms.FormsActivityTest.bridge;
import static dk.rentanex.proapp.forms.FormsActivityTest.jsArg;
import static dk.rentanex.proapp.forms.FormsActivityTest.lastJs;
import static dk.rentanex.proapp.forms.FormsActivityTest.open;
import static dk.rentanex.proapp.forms.FormsActivityTest.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * sendform, from the form page's button to the mail. This host's web view neither loads nor draws
 * pages, so the test does what it would: it tells the PDF view's client that each page finished,
 * calls the bridge's pageDoneLoading as the page's script does, and draws each page's picture (a
 * white sheet with the page's address on it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SendFormTest.DrawingWebView.class)
public class SendFormTest {

	/**
	 * Replaces capturePicture for every web view in this test class, so the PDF code always gets a
	 * 600 by 850 white picture. The URL drawn on it makes the pages differ from one another.
	 */
	@Implements(WebView.class)
	public static class DrawingWebView extends ShadowWebView {
		@Implementation
		protected Picture capturePicture() {
			Picture picture = new Picture();
			Canvas canvas = picture.beginRecording(600, 850);
			canvas.drawColor(Color.WHITE);
			canvas.drawText(getOriginalUrl(), 20, 40, new Paint());
			picture.endRecording();
			return picture;
		}
	}

	/**
	 * Form values as the page script passes them. The two email fields are expected as the mail's
	 * recipients in the order they appear here. The whole string is also compared unchanged with
	 * what the archive stores.
	 */
	private static final String VALUES = "{\"email_koeber\":{\"value\":\"koeber@example.dk\"},"
			+ "\"email_saelger\":{\"value\":\"saelger@example.dk\"},\"regnr_bil\":{\"value\":\"AB12345\"}}";

	/**
	 * Asset page names, in the order sendform saw the PDF view load them. The tests compare this
	 * list with the pages they expect.
	 */
	private final List<String> pages = new ArrayList<String>();
	/**
	 * The PDF screen's web view, kept so a test can still act on it after sendform returns.
	 */
	private WebView view;

	/** Opens the form with its photos, presses "Send som PDF" and runs the PDF screen to its end; returns the mail. */
	private Intent sendform(String page, int photos) throws Exception {
		FormDocument document = new FormDocument(null, page);
		for (int i = 0; i < photos; i++) {
			// Each photo is a blank 40 by 30 bitmap turned into JPEG bytes. With one photo, the
			// tablet test expects a pvphoto page in the PDF.
			document.addCarImageToList(new ArchiveImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)).toJPEGData());
		}
		FormsActivity form = open(document);
		// What the splash does before the chooser.
		FormDocument.createDirectory("/fdmslutseddel/temp/");
		Settings.setDpiBucket(form);

		send(form, "sendform", "{}");
		// The first two arguments of the last JavaScript the forms screen ran are passed back, so
		// the save call gets what the page script would give it.
		bridge(form).saveAndSendForm(VALUES, jsArg(lastJs(form), 0), jsArg(lastJs(form), 1));
		// Idling runs the posted save work. After it, the forms screen must be finishing and must
		// have started the PDF screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());
		Intent intent = shadowOf(form).getNextStartedActivity();
		// The PDF screen is built from that very intent, so it gets the extras the form sent.
		CreatePdfActivity pdfScreen = Robolectric.buildActivity(CreatePdfActivity.class, intent).setup().get();

		view = pdfScreen.findViewById(R.id.createPdfWV);
		// Bounds the loop at 60 seconds, in case the PDF screen never finishes.
		long end = System.currentTimeMillis() + 60000;
		while (!pdfScreen.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(view).getLastLoadedUrl();
			if (url.startsWith("file:///android_asset/")) {
				pages.add(url.substring(22));
				// The page is reported finished to the client, then done through JCallbackHandler
				// as the page's own script would, which lets the PDF screen go on.
				shadowOf(view).getWebViewClient().onPageFinished(view, url);
				((CPJSNativePdfIntegration) shadowOf(view).getJavascriptInterface("JCallbackHandler")).pageDoneLoading();
			}
			// The short sleep lets the PDF screen's background work move on between idles.
			Thread.sleep(20);
		}
		// The mail is the next activity the PDF screen started.
		return shadowOf(pdfScreen).getNextStartedActivity();
	}

	/**
	 * The PDF is read from the temp folder under external storage, the folder that sendform
	 * creates before sending.
	 */
	private static void assertMailWithPdf(Intent mail, int pdfPages) throws Exception {
		File pdf = new File(Environment.getExternalStorageDirectory(), "fdmslutseddel/temp/Slutseddel.pdf");
		// ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text.
		String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		// The word boundary leaves out /Type /Pages, since the s after Page is a word character.
		// With limit -1, n matches give n+1 parts, so subtracting 1 counts the page objects.
		assertEquals(pdfPages, text.split("/Type /Page\\b", -1).length - 1);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertArrayEquals(new String[] {"koeber@example.dk", "saelger@example.dk"},
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The PDF file must be the mail's only attachment.
		assertEquals(List.of(Uri.fromFile(pdf)), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * The tablet-size qualifier selects the printss pages. Five of them plus one photo page make
	 * six PDF pages, and the form goes to the private archive list with its values and its one
	 * photo.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void privateContractOnATabletIsArchivedAndMailedAsPdfOfTheTabletPagesAndPhoto() throws Exception {
		Intent mail = sendform("slutseddel_bil.html", 1);
		assertEquals(List.of("printss0.html", "printss1.html", "printss2.html", "printss3.html", "printss4.html",
				"pvphoto.html"), pages);
		assertMailWithPdf(mail, 6);
		// Entry 0 of the private list is taken as the form this test just sent.
		List<FormDocument> archived = new ArchiveHelper(RuntimeEnvironment.getApplication()).getPrivateFormList();
		assertEquals(VALUES, archived.get(0).getJSONFormAsString());
		assertEquals(1, archived.get(0).getCarImageData().size());
	}

	/**
	 * With the default size and no photos, the add-on form gives two printst pages and goes to the
	 * corp archive list.
	 */
	@Test
	public void dealerAddOnIsArchivedAndMailedAsPdf() throws Exception {
		Intent mail = sendform("slutseddel_tillaeg.html", 0);
		assertEquals(List.of("printst0.html", "printst1.html"), pages);
		assertMailWithPdf(mail, 2);
		// A lookup answer that is not JSON leaves the page as it is.
		String shown = shadowOf(view).getLastLoadedUrl();
		((CPJSNativePdfIntegration) shadowOf(view).getJavascriptInterface("JCallbackHandler")).saveLookupResult(VALUES, "", "-1");
		// Idling lets any load the call posts run before the last URL is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, shadowOf(view).getLastLoadedUrl());
		List<FormDocument> archived = new ArchiveHelper(RuntimeEnvironment.getApplication()).getCorpFormList();
		assertEquals(VALUES, archived.get(0).getJSONFormAsString());
	}
}
