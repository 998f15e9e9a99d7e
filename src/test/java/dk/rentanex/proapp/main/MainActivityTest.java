/*
 * Exercises the main screen against a StubServer proxy that serves the sample document index and
 * files. The tests cover the tree of favourites and product folders, folder navigation and back,
 * opening documents, marking folders for sync, favourites, refresh, sync history and recreation.
 * Each test starts the activity and then uses waitFor to idle the main looper until background
 * downloads and syncs show their results. Results are read from the tree's rows, from a DAOLayer
 * over the singleton database, and from the files in the app's pdffiles directory. A new entry in
 * the sync history is the usual sign that a sync has ended. Refresh tests use
 * startWithOwnDocuments, so they can edit a temporary copy of the served documents between syncs.
 */
package dk.rentanex.proapp.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpHandler;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.database.DAOLayer;
import dk.rentanex.proapp.database.DatabaseManager;
import dk.rentanex.proapp.favorites.SaveFavorites;
import dk.rentanex.proapp.folder.DocsFolder;
import dk.rentanex.proapp.folder.DocsTreeStructure;
import dk.rentanex.proapp.folder.FolderTreeStructure;
import dk.rentanex.proapp.forms.CPJSNativeIntegration;
import dk.rentanex.proapp.forms.DocsFragment;
import dk.rentanex.proapp.network.DocsDownloader;
import dk.rentanex.proapp.network.ProNetworkListener;
import dk.rentanex.proapp.sync.SyncList;
import dk.rentanex.proapp.sync.SyncProgressManager;
import dk.rentanex.proapp.syncbar.SyncBarView;
import dk.rentanex.proapp.syncbar.SyncInfoFragment;
import dk.rentanex.proapp.tree.TreeFragment;
import dk.rentanex.proapp.tree.TreeManager;

import org.apache.commons.io.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeStateManager;
import stubserver.DocumentServerHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Created before each test and stopped after it. Tests swap its handler with host, and later
	 * requests use the new handler.
	 */
	private StubServer server;
	/**
	 * Set by start or directly by a test. The tree, row, download and DAO helpers all read from
	 * it.
	 */
	private MainActivity activity;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().host(DocumentServerHost.HOST, new DocumentServerHost()).useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while background tasks finish. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 30 second limit. The timeout is checked before each idle, so a condition that never
		// holds fails with "timed out".
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idle runs posted main-thread work, and the sleep gives background threads time to
			// move on.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private void start() throws InterruptedException {
		activity = Robolectric.setupActivity(MainActivity.class);
		// Manuals is the last top-level row, so once it shows, the index has loaded and the tree
		// is built.
		waitFor(() -> rows().contains("Manuals"));
	}

	/** Serves a copy of the sample documents, which the test may change, and starts. */
	private File startWithOwnDocuments() throws Exception {
		File documents = temp.newFolder();
		// Copies the bundled /documents resource folder into the temp folder and points the host
		// at that copy. Files a test edits there are then what the server serves.
		FileUtils.copyDirectory(new File(DocumentServerHost.class.getResource("/documents").toURI()), documents);
		server.host(DocumentServerHost.HOST, new DocumentServerHost(documents));
		start();
		return documents;
	}

	private static void writeNewEdition(File documents, String path) throws IOException {
		// Every new edition has this same content, and tests compare downloads with this exact
		// string.
		FileUtils.writeStringToFile(new File(documents, path), "%PDF-1.4 new edition", StandardCharsets.US_ASCII);
	}

	/** Clicks the sync bar's Refresh and waits until the sync it starts has ended. */
	private void refresh() throws InterruptedException {
		// The history size taken before the click lets the wait end only when a new sync has been
		// recorded.
		int syncs = dao().getSyncHistory().size();
		((ViewGroup) activity.findViewById(R.id.syncbar)).getChildAt(3).performClick();
		waitFor(() -> dao().getSyncHistory().size() > syncs);
	}

	private ListView tree() {
		return activity.findViewById(R.id.mainTreeView);
	}

	/** The texts of the tree's rows, the first line of each. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		ListView tree = tree();
		for (int i = 0; tree != null && tree.getAdapter() != null && i < tree.getAdapter().getCount(); i++) {
			View row = tree.getAdapter().getView(i, null, tree);
			// Only the first line is kept, so any second line of a row's text stays out of the
			// comparison.
			rows.add(((TextView) row.findViewById(R.id.demo_list_item_description)).getText().toString().split("\n")[0]);
		}
		return rows;
	}

	/** The tree levels of the shown nodes. */
	@SuppressWarnings("unchecked")
	private List<Integer> levels() {
		// Casts the adapter to the tree view adapter to reach its state manager, and reads the
		// level of each visible node id.
		TreeStateManager<Long> manager = ((AbstractTreeViewAdapter<Long>) tree().getAdapter()).getManager();
		List<Integer> levels = new ArrayList<Integer>();
		for (Long id : manager.getVisibleList()) {
			levels.add(manager.getNodeInfo(id).getLevel());
		}
		return levels;
	}

	private void clickRow(String name) {
		ListView tree = tree();
		int position = rows().indexOf(name);
		tree.performItemClick(tree.getAdapter().getView(position, null, tree), position, tree.getItemIdAtPosition(position));
		// One idle runs the click's posted work. Callers that need background results wait for
		// them separately.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks the folder's sync box and waits until the sync this starts has been recorded. */
	private void markForSync(String folder) throws InterruptedException {
		int syncs = dao().getSyncHistory().size();
		row(folder).findViewById(R.id.demo_list_checkbox).performClick();
		// Besides the new history entry, the wait also needs the folder's row to be listed.
		waitFor(() -> dao().getSyncHistory().size() > syncs && rows().contains(folder));
	}

	private View row(String name) {
		ListView tree = tree();
		return tree.getAdapter().getView(rows().indexOf(name), null, tree);
	}

	private boolean showsUpdated(String name) {
		ImageView marker = row(name).findViewById(R.id.treeview_list_item_image_updated);
		// A row counts as updated only if its marker is visible and its drawable was made from
		// emblem_isupdated.
		return marker.getVisibility() == View.VISIBLE
				&& shadowOf(marker.getDrawable()).getCreatedFromResId() == R.drawable.emblem_isupdated;
	}

	private File downloaded(String name) {
		// Downloaded documents are expected in the app's private pdffiles directory, under their
		// own names.
		return new File(activity.getDir("pdffiles", Activity.MODE_PRIVATE), name);
	}

	private DAOLayer dao() {
		// A new DAOLayer over the singleton database on each call.
		return new DAOLayer(activity, DatabaseManager.getSingletonInstance(activity).getDatabase());
	}

	/** The page the viewer was told to load last, as the web view's page load ends. */
	private String viewerCall() {
		DocsFragment docs = (DocsFragment) activity.getFragmentManager().findFragmentById(R.id.docs_container);
		android.webkit.WebView web = docs.getView().findViewById(R.id.webView1);
		// Reports the last load as finished, so that the fragment makes its viewer call, and
		// returns the URL that is last loaded after that call.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void startShowsSplashThenTheTreeWithFavouritesAndProducts() throws Exception {
		activity = Robolectric.setupActivity(MainActivity.class);
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		waitFor(() -> rows().contains("Manuals"));
		assertEquals(List.of("FAVORITES", "VFR Flight Guide Danmark", "Charts", "Manuals"), rows());
		ListView tree = tree();
		// Row 2 is built into row 0's view, as a recycling list would do. Its text colour and
		// background must match a freshly built row, so nothing of row 0 carries over.
		TextView reused = (TextView) tree.getAdapter().getView(2, tree.getAdapter().getView(0, null, tree), tree)
				.findViewById(R.id.demo_list_item_description);
		TextView fresh = (TextView) row("Charts").findViewById(R.id.demo_list_item_description);
		assertEquals(fresh.getCurrentTextColor(), reused.getCurrentTextColor());
		assertEquals(null, ((View) reused.getParent()).getBackground());
		// Two more seconds of looper time close the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(splash.isShowing());
		// Starting must also have written logs under the UpdateManager and CrashManager tags.
		assertFalse(ShadowLog.getLogsForTag("UpdateManager").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("CrashManager").isEmpty());
	}

	@Test
	public void folderRowsOpenTheirLevelAndBackGoesUpThenAsksToQuit() throws Exception {
		start();
		clickRow("Manuals");
		assertEquals(List.of("FAVORITES", "VFR Flight Guide Danmark", "Charts", "Manuals", "Engines", "Handbook.pdf"), rows());
		clickRow("Engines");
		// Opening Engines shows its path from the products level. Engines is at level 1,
		// Diesel.pdf and Parts at level 2, and Pump.pdf in Parts at level 3.
		assertEquals(List.of("FAVORITES", "VFR Flight Guide Danmark", "Engines", "Diesel.pdf", "Parts", "Pump.pdf"), rows());
		assertEquals(List.of(0, 0, 1, 2, 2, 3), levels());
		TreeManager trees = TreeManager.getSingletonInstance(activity);
		// Entry 1 of the menu tree structures is the products tree. After these clicks its current
		// tree id is Manuals' tree id and its base level is 2.
		DocsTreeStructure products = trees.getMenuTreeStructure().get(1);
		assertEquals(dao().getProDocsFolderByName("Manuals", false).getTreeId(), products.getCurrentTreeId());
		assertEquals(2, products.getBaseLevel());
		assertEquals(products.getBaseId(), trees.findFolder(products.getName()).getMapTreeId());
		// The first back goes up to Manuals with Engines still open, and the second goes back to
		// the top level. The third, with no level left above, asks whether to quit.
		activity.onBackPressed();
		assertEquals(List.of("FAVORITES", "VFR Flight Guide Danmark", "Manuals", "Engines", "Diesel.pdf", "Parts",
				"Handbook.pdf"), rows());
		assertEquals(List.of(0, 0, 1, 2, 3, 3, 2), levels());
		activity.onBackPressed();
		assertEquals(List.of("FAVORITES", "VFR Flight Guide Danmark", "Charts", "Manuals"), rows());
		activity.onBackPressed();
		assertEquals("Quit program?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void aDocumentOfASyncedFolderOpensFromItsDownloadedFile() throws Exception {
		start();
		// Charts is marked first, so its documents are downloaded and Runway.pdf opens from the
		// local file.
		markForSync("Charts");
		clickRow("Charts");
		clickRow("Runway.pdf");
		String call = viewerCall();
		// The call must name loadPdf and give the downloaded file's absolute path in single
		// quotes.
		assertTrue(call, call.contains("loadPdf") && call.contains("'" + downloaded("Runway.pdf").getAbsolutePath() + "'"));
		DocsFragment docs = (DocsFragment) activity.getFragmentManager().findFragmentById(R.id.docs_container);
		android.webkit.WebView web = docs.getView().findViewById(R.id.webView1);
		// A lookup result of empty JSON with "0" must leave the viewer's last load unchanged.
		new CPJSNativeIntegration(activity, docs, web).saveLookupResult("{}", "", "0");
		assertEquals(call, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aDocumentNotYetDownloadedIsDownloadedThenOpenedOrTheFailureShown() throws Exception {
		start();
		// The fragment shown before the click; the wait ends when a different fragment has
		// replaced it.
		Object startPage = activity.getFragmentManager().findFragmentById(R.id.docs_container);
		clickRow("Charts");
		clickRow("Runway.pdf");
		waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.docs_container) != startPage);
		String call = viewerCall();
		assertTrue(call, call.contains("Runway.pdf"));

		// From here every request gets a 404. Opening Handbook.pdf must then show the download
		// toast and leave no file behind.
		server.host(DocumentServerHost.HOST, exchange -> StubServer.send(exchange, 404, "text/plain", new byte[0]));
		clickRow("Manuals");
		clickRow("Handbook.pdf");
		waitFor(() -> "Could not download file!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(downloaded("Handbook.pdf").exists());
	}

	@Test
	public void markingAFolderForSyncSyncsItsDocumentsAndUnmarkingKeepsTheTree() throws Exception {
		start();
		markForSync("Manuals");
		assertTrue(downloaded("Pump.pdf").exists() && downloaded("Handbook.pdf").exists());
		assertTrue(((CheckBox) row("Manuals").findViewById(R.id.demo_list_checkbox)).isChecked());
		assertTrue(dao().getProDocsFolderByName("Pump.pdf", false).isSynchronizable());
		// Charts was not marked, so its document must not have been downloaded.
		assertFalse(downloaded("Runway.pdf").exists());

		// A second click on the checkbox unmarks the folder. Its check clears and its documents
		// are no longer synchronizable, but the tree rows stay as they were.
		row("Manuals").findViewById(R.id.demo_list_checkbox).performClick();
		assertFalse(((CheckBox) row("Manuals").findViewById(R.id.demo_list_checkbox)).isChecked());
		assertFalse(dao().getProDocsFolderByName("Pump.pdf", false).isSynchronizable());
		assertEquals(List.of("FAVORITES", "VFR Flight Guide Danmark", "Charts", "Manuals"), rows());
	}

	@Test
	public void aFavouriteShowsInTheFavouritesSectionUntilRemoved() throws Exception {
		start();
		markForSync("Charts");
		clickRow("Charts");
		// The second checkbox marks the document as a favourite, and it then shows directly under
		// FAVORITES.
		row("Runway.pdf").findViewById(R.id.demo_list_checkbox2).performClick();
		assertEquals(List.of("FAVORITES", "Runway.pdf", "VFR Flight Guide Danmark", "Charts", "Manuals"), rows());
		assertTrue(dao().getProDocsFolderByName("Runway.pdf", false).isSynced());
		SaveFavorites saved = new SaveFavorites(activity);
		// The favourites are saved to SaveFavorites' file and read back from it.
		assertTrue(saved.saveArchiveToFile(dao().getFavorites(false)));
		assertEquals("Runway.pdf", saved.loadArchiveFromFile().get(0).getFolderData().getName());
		ListView tree = tree();
		((CheckBox) tree.getAdapter().getView(1, null, tree).findViewById(R.id.demo_list_checkbox2)).performClick();
		assertEquals(List.of("FAVORITES", "VFR Flight Guide Danmark", "Charts", "Manuals"), rows());
	}

	@Test
	public void refreshFetchesTheIndexDownloadsChangedMarkedDocumentsAndRecordsTheSync() throws Exception {
		File documents = startWithOwnDocuments();
		markForSync("Charts");
		assertTrue(downloaded("Runway.pdf").exists());
		int syncs = dao().getSyncHistory().size();

		File runway = new File(documents, "Charts/Runway.pdf");
		FileUtils.writeStringToFile(runway, "%PDF-1.4 new edition", StandardCharsets.US_ASCII);
		// The new content and a modified time one minute later make the server copy differ from
		// the one downloaded.
		runway.setLastModified(runway.lastModified() + 60000);
		((ViewGroup) activity.findViewById(R.id.syncbar)).getChildAt(3).performClick();
		waitFor(() -> dao().getSyncHistory().size() > syncs);
		assertEquals("%PDF-1.4 new edition", FileUtils.readFileToString(downloaded("Runway.pdf"), StandardCharsets.US_ASCII));
		// The entry at index syncs is the one this refresh added, since syncs was the count before
		// it.
		long time = dao().getSyncHistory().get(syncs).getTimestamp();
		// The sync bar's second child must show that entry's time as formatted by ProAppDate.
		assertEquals(dk.rentanex.proapp.date.ProAppDate.convertFromMillis(time, true),
				((TextView) ((ViewGroup) activity.findViewById(R.id.syncbar)).getChildAt(1)).getText().toString());
	}

	@Test
	public void refreshShowsADocumentAddedOrMovedOnTheServerInTheTree() throws Exception {
		File documents = startWithOwnDocuments();
		writeNewEdition(documents, "Notes.pdf");
		FileUtils.moveFile(new File(documents, "Charts/Runway.pdf"), new File(documents, "Manuals/Runway.pdf"));
		refresh();
		// Notes.pdf, written at the top of the documents folder, shows as a top-level row.
		// Runway.pdf, moved into Manuals, is listed once Manuals is opened.
		assertEquals(List.of("FAVORITES", "VFR Flight Guide Danmark", "Charts", "Manuals", "Notes.pdf"), rows());
		clickRow("Manuals");
		assertTrue(rows().toString(), rows().contains("Runway.pdf"));
	}

	@Test
	public void refreshDownloadsADocumentAddedToAMarkedFolder() throws Exception {
		File documents = startWithOwnDocuments();
		markForSync("Manuals");
		writeNewEdition(documents, "Manuals/Wiring.pdf");
		refresh();
		assertTrue(downloaded("Wiring.pdf").exists());
	}

	@Test
	public void refreshDownloadsAChangedMarkedDocumentAfterADocumentIsAddedBeforeIt() throws Exception {
		File documents = startWithOwnDocuments();
		markForSync("Manuals");
		// A document is added to another folder in the same refresh. The changed Handbook.pdf in
		// the marked Manuals must still be downloaded again.
		writeNewEdition(documents, "Charts/Approach.pdf");
		writeNewEdition(documents, "Manuals/Handbook.pdf");
		refresh();
		assertEquals("%PDF-1.4 new edition", FileUtils.readFileToString(downloaded("Handbook.pdf"), StandardCharsets.US_ASCII));
	}

	@Test
	public void aChangedDocumentAndItsFolderShowTheUpdatedMarkerUntilTheDocumentIsOpened() throws Exception {
		File documents = startWithOwnDocuments();
		markForSync("Charts");
		writeNewEdition(documents, "Charts/Runway.pdf");
		refresh();
		// After the refresh, only the folder with the changed document shows the marker.
		assertTrue(showsUpdated("Charts") && !showsUpdated("Manuals"));
		clickRow("Charts");
		assertTrue(showsUpdated("Runway.pdf"));
		clickRow("Runway.pdf");
		// Opening the document clears the marker on the document and on its folder.
		assertFalse(showsUpdated("Runway.pdf") || showsUpdated("Charts"));
	}

	@Test
	public void syncHistoryListsEachSyncsStateAndARowOpensItsInfo() throws Exception {
		start();
		Gson gson = new Gson();
		SyncList none = new SyncList();
		SyncList runway = new SyncList();
		runway.add(dao().getProDocsFolderByName("Runway.pdf", false));
		SyncList handbook = new SyncList();
		handbook.add(dao().getProDocsFolderByName("Handbook.pdf", false));
		// Two history entries are inserted. Both list Handbook.pdf as failed, and only the first
		// lists Runway.pdf as changed.
		dao().insertSyncList(gson.toJson(runway), gson.toJson(handbook));
		dao().insertSyncList(gson.toJson(none), gson.toJson(handbook));

		// Clicking Manuals' checkbox starts a sync that runs while the history is open. The later
		// wait for four entries includes that sync.
		row("Manuals").findViewById(R.id.demo_list_checkbox).performClick();
		((ViewGroup) activity.findViewById(R.id.syncbar)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.sync_list);
		List<String> states = new ArrayList<String>();
		View reused = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is given the one before to fill again, as a scrolled list recycles its rows.
			reused = list.getAdapter().getView(i, reused, list);
			// The state text is the first child of the row's second child view.
			states.add(((TextView) ((ViewGroup) ((ViewGroup) reused).getChildAt(1)).getChildAt(0)).getText().toString());
		}
		assertEquals(List.of("Sync Completed", "Some files could not sync", "Sync failed!"), states);

		// Opening row 1 shows its info, which must list Runway.pdf as changed and Handbook.pdf as
		// failed.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		String info = ((TextView) activity.findViewById(R.id.sync_info)).getText().toString();
		assertTrue(info, info.contains("Files changed:\nRunway.pdf") && info.contains("Files that failed:\nHandbook.pdf"));

		waitFor(() -> dao().getSyncHistory().size() == 4);
		// The first back stays on the history list. The second returns to the tree, and a fifth
		// history entry must then be recorded.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.sync_list) != null);
		activity.onBackPressed();
		waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.tree_container) instanceof TreeFragment
				&& rows().contains("Manuals") && dao().getSyncHistory().size() == 5);
	}

	@Test
	public void theTreeComesBackWhenTheActivityIsRecreatedInItsProcessOrInANewOne() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		waitFor(() -> rows().contains("Manuals"));
		// Recreating in the same process must still show the tree, with a single child in
		// tree_container and not a second copy.
		activity = controller.recreate().get();
		waitFor(() -> rows().contains("Manuals"));
		assertEquals(List.of("FAVORITES", "VFR Flight Guide Danmark", "Charts", "Manuals"), rows());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.tree_container)).getChildCount());

		// A new process starts with the state saved before the old one ended, and no tree manager yet.
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// The static singletonInstance field is cleared by reflection, so the next activity starts
		// with no TreeManager.
		Field trees = TreeManager.class.getDeclaredField("singletonInstance");
		trees.setAccessible(true);
		trees.set(null, null);
		activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		waitFor(() -> rows().contains("Manuals"));
		assertEquals(List.of("FAVORITES", "VFR Flight Guide Danmark", "Charts", "Manuals"), rows());
		// After the restore, the docs pane must hold exactly one child.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.docs_container)).getChildCount());
	}

	@Test
	public void theIndexFallsBackToTheLastStoredOneWhenTheServerIsMissingOrBroken() throws Exception {
		// The first start already finds no index on the server.
		server.host(DocumentServerHost.HOST, exchange -> StubServer.send(exchange, 404, "text/plain", new byte[0]));
		activity = Robolectric.setupActivity(MainActivity.class);
		// A sync bar created and set up by hand, because each request needs a SyncProgressManager.
		SyncBarView bar = new SyncBarView(activity, null);
		bar.initSyncBar(activity);
		List<String> outcomes = new ArrayList<String>();
		ProNetworkListener listener = new ProNetworkListener() {
			@Override
			public void networkActionOk(FolderTreeStructure treeList) {
				outcomes.add("ok " + treeList.size());
			}

			@Override
			public void networkActionFailed(FolderTreeStructure treeList) {
				outcomes.add("failed " + treeList.size());
			}
		};
		// The three answers, in turn, are a 404, the sample documents, and an HTML page that is
		// not the index JSON. The expected outcomes are a failure with 0 folders, success with 8,
		// and then a failure that still has the 8 folders from the last good index.
		HttpHandler[] servers = {exchange -> StubServer.send(exchange, 404, "text/plain", new byte[0]),
				new DocumentServerHost(),
				exchange -> StubServer.send(exchange, 200, "text/html", "<html>".getBytes(StandardCharsets.UTF_8))};
		waitFor(() -> rows().size() > 0);
		outcomes.clear();
		for (HttpHandler handler : servers) {
			server.host(DocumentServerHost.HOST, handler);
			DocsDownloader.getSingletonInstance(activity).sendGetAvioIndexRequest(listener,
					new SyncProgressManager(bar, activity, () -> { }));
			// Each request is awaited until it adds an outcome, so the three requests run one
			// after another.
			int count = outcomes.size();
			waitFor(() -> outcomes.size() > count);
		}
		assertEquals(List.of("failed 0", "ok 8", "failed 8"), outcomes);
	}
}
