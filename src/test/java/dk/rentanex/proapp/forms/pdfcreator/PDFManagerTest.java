/*
 * Checks the order in which PDFManager hands out pages. pages() calls getPDFPageToCreate with a
 * listener that logs each callback as its kind, file name and page number, and stops once the done
 * callback has been logged. form() builds a document with empty JSON, a tablet flag and one small
 * image per photo, so the tests can vary the form, the device and the photo count.
 */
package dk.rentanex.proapp.forms.pdfcreator;

import dk.rentanex.proapp.forms.FormDocument;
import dk.rentanex.proapp.forms.archive.ArchiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The page list PDFManager hands out, one page per call, for the document it is given. */
@RunWith(RobolectricTestRunner.class)
public class PDFManagerTest {

	private static List<String> pages(FormDocument form) {
		final List<String> seen = new ArrayList<String>();
		PDFManager manager = new PDFManager(form, RuntimeEnvironment.getApplication());
		PDFListener listener = new PDFListener() {
			public void allPDFPagesIsCreated() { seen.add("done"); }
			public void createNextPDFPage(PDFPage p) { seen.add(p.getFilename() + " " + p.getPageNumber()); }
			public void createPhotoPage(PDFPage p) { seen.add("photo " + p.getFilename() + " " + p.getPageNumber()); }
			public void createSignaturePage(PDFPage p) { seen.add("sign " + p.getFilename() + " " + p.getPageNumber()); }
		};
		// Each call is expected to report one page or the end. The loop stops only after done, so
		// done is always the last log entry.
		while (!seen.contains("done")) {
			manager.getPDFPageToCreate(listener);
		}
		return seen;
	}

	private static FormDocument form(String page, boolean tablet, int photos) {
		FormDocument form = new FormDocument("{}", page);
		form.setTablet(tablet);
		for (int i = 0; i < photos; i++) {
			// Each image is a single byte; what changes the page list is how many images there
			// are.
			form.addCarImageToList(new ArchiveData(new byte[] {(byte) i}));
		}
		return form;
	}

	/**
	 * The private form gives six phone pages but five tablet pages. In both cases the last form
	 * page goes to createSignaturePage.
	 */
	@Test
	public void privateFormGetsPhonePagesOrTabletPagesThenSignature() {
		assertEquals(List.of("psmart0.html 0", "psmart1.html 1", "psmart2.html 2", "psmart3.html 3",
				"psmart4.html 4", "sign psmart5.html 5", "done"), pages(form("slutseddel_bil.html", false, 0)));
		assertEquals(List.of("printss0.html 0", "printss1.html 1", "printss2.html 2", "printss3.html 3",
				"sign printss4.html 4", "done"), pages(form("slutseddel_bil.html", true, 0)));
	}

	/**
	 * Two photos give two pvphoto pages after the signature page, numbered 2 and 3 so they
	 * continue from the form pages.
	 */
	@Test
	public void photoPagesFollowTheFormPagesNumberedOnFromThem() {
		assertEquals(List.of("printst0.html 0", "sign printst1.html 1", "photo pvphoto.html 2",
				"photo pvphoto.html 3", "done"), pages(form("slutseddel_tillaeg.html", true, 2)));
	}
}
