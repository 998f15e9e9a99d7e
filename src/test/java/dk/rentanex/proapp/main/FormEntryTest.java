/*
 * Checks that choosing a FORM entry in the main tree opens that form in the right-hand pane. A
 * StubServer set up as proxy answers the index host with the one-entry INDEX, and then the main
 * screen is started. The test idles the main looper until the tree shows the Slutseddel row,
 * clicks that row and idles again. The pane must then hold a CPFormsFragment whose web view loaded
 * a bundled asset page.
 */
package dk.rentanex.proapp.main;

import android.app.Fragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.forms.CPFormsFragment;
import dk.rentanex.proapp.network.DocsDownloader;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FormEntryTest {

	/** The document index with one FORM entry, and its file. */
	static final String INDEX = "[{\"Name\":\"Slutseddel\",\"URL\":\"http://documents.proapp.example/files/slutseddel.html\","
			+ "\"Level\":1,\"Parent\":null,\"FolderId\":1,\"ParentId\":0,\"FolderType\":\"FORM\","
			+ "\"FolderModified\":\"2026-01-01 10:00:00\",\"ModifiedDateMillis\":1767261600000,"
			+ "\"BaseURL\":\"http://documents.proapp.example/files/\",\"FileHashValue\":\"\"}]";

	@Test
	public void aFormEntryOfTheTreeOpensTheFormInTheRightPane() throws Exception {
		StubServer server = new StubServer().host(DocsDownloader.INDEX_URL.split("/")[2], exchange ->
				StubServer.send(exchange, 200, "application/json", INDEX.getBytes(StandardCharsets.UTF_8))).useAsProxy();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView tree = main.findViewById(R.id.mainTreeView);
			int row = -1;
			// Polls up to 500 rounds of 10 ms, about five seconds, for a row whose text starts
			// with Slutseddel. If no such row appears, row stays -1.
			for (int i = 0; i < 500 && row < 0; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
				for (int j = 0; tree.getAdapter() != null && j < tree.getAdapter().getCount(); j++) {
					// Each row is inflated fresh with a null convertView, so its text shows the
					// adapter's current data.
					TextView text = (TextView) tree.getAdapter().getView(j, null, tree).findViewById(R.id.demo_list_item_description);
					// Row is overwritten on each match, so the last matching row wins.
					row = text.getText().toString().startsWith("Slutseddel") ? j : row;
				}
			}
			tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, tree.getItemIdAtPosition(row));
			// Fifty idles with short sleeps give the click's work time to replace the right pane.
			for (int i = 0; i < 50; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Fragment right = main.getFragmentManager().findFragmentById(R.id.docs_container);
			assertTrue(String.valueOf(right), right instanceof CPFormsFragment);
			// The form must load from the app's own asset page, not from the URL given in INDEX.
			assertEquals("file:///android_asset/slutseddel_bil.html", shadowOf(((CPFormsFragment) right).wv).getLastLoadedUrl());
		} finally {
			// Stopped in finally, so a failed assertion does not leave the stub proxy running.
			server.stop();
		}
	}
}
