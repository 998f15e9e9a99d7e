/*
 * Follows one sync run as a SyncListener. DocsDownloader first sets the document count, then each
 * DownloadFile reports its start and its end here. Each ending download joins the changed or the
 * failed list. When their sizes add up to the count, syncEnded stores both lists as JSON in the
 * sync history, puts the current time and an outcome image on the bar, and tells the listener. The
 * lists are never cleared, so one instance counts one sync.
 */
package dk.rentanex.proapp.sync;

import android.app.Activity;

import com.google.gson.Gson;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.database.DAOLayer;
import dk.rentanex.proapp.database.DatabaseManager;
import dk.rentanex.proapp.date.ProAppDate;
import dk.rentanex.proapp.folder.DocsFolder;
import dk.rentanex.proapp.network.SyncListener;
import dk.rentanex.proapp.syncbar.SyncBarView;

/**
 * Follows the downloads of one sync on the sync bar; when the last has ended it records the sync
 * in the history, shows its time and state, and tells the listener.
 */
public class SyncProgressManager implements SyncListener {

	private final SyncBarView syncBar;
	private final Activity activity;
	private final SyncProgressListener listener;
	private final SyncList changed = new SyncList();
	private final SyncList errors = new SyncList();
	/**
	 * Must be set before any download ends, since every finish check compares against it.
	 */
	private int fileCount;

	public SyncProgressManager(SyncBarView syncBar, Activity activity, SyncProgressListener listener) {
		this.syncBar = syncBar;
		this.activity = activity;
		this.listener = listener;
	}

	/** The number of documents this sync downloads. */
	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	@Override
	public void syncStartedOk() {
		syncBar.setSyncImage(R.drawable.sync_started);
		// A start adds nothing to the count, so the bar shows ended downloads out of the total,
		// e.g. 2 of 5.
		syncBar.setProgress(changed.size() + errors.size(), fileCount);
	}

	@Override
	public void downloadComplete(DocsFolder dlfolder, int executionNumber) {
		changed.add(dlfolder);
		downloadEnded();
	}

	@Override
	public void downloadFailed(DocsFolder dlfolder, int executions, String errorMessage) {
		errors.add(dlfolder);
		downloadEnded();
	}

	private void downloadEnded() {
		syncBar.setProgress(changed.size() + errors.size(), fileCount);
		// Example: 3 changed plus 2 failed out of 5 reaches 5 and ends the sync. The exact
		// equality ends it on that download only.
		if (changed.size() + errors.size() == fileCount) {
			syncEnded();
		}
	}

	@Override
	public void syncEnded() {
		Gson gson = new Gson();
		new DAOLayer(activity, DatabaseManager.getSingletonInstance(activity).getDatabase())
				.insertSyncList(gson.toJson(changed), gson.toJson(errors));
		syncBar.setSyncText(ProAppDate.convertFromMillis(ProAppDate.getCurrentTimeInMillis(), true));
		// No failures gives sync_ok, only failures gives sync_failed, and a mix gives
		// sync_warning. A sync with zero documents has both lists empty and shows sync_ok.
		syncBar.setSyncImage(errors.isEmpty() ? R.drawable.sync_ok
				: changed.isEmpty() ? R.drawable.sync_failed : R.drawable.sync_warning);
		listener.syncEnded();
	}
}
