package dk.rentanex.proapp.network;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import dk.rentanex.proapp.database.DAOLayer;
import dk.rentanex.proapp.database.DatabaseManager;
import dk.rentanex.proapp.folder.DocsFolder;
import dk.rentanex.proapp.folder.FolderTreeStructure;
import dk.rentanex.proapp.sync.SyncProgressManager;
import dk.rentanex.proapp.utility.Preferences;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the document index, stores its folders so the tree can be built from the database, and
 * then downloads the documents marked for sync. Requests run one after another.
 */
public class DocsDownloader {

	public static final String INDEX_URL = "http://documents.proapp.example/index.json";

	private static DocsDownloader singletonInstance;
	private Context context;

	protected DocsDownloader() {
	}

	public static synchronized DocsDownloader getSingletonInstance(Context context) {
		if (singletonInstance == null) {
			singletonInstance = new DocsDownloader();
		}
		if (context != null) {
			singletonInstance.context = context.getApplicationContext();
		}
		return singletonInstance;
	}

	/**
	 * Calls one of the listener's methods once, on the UI thread: networkActionOk with the fetched
	 * index, or networkActionFailed with the last stored one. Then the marked documents that are not
	 * synchronized are downloaded, reported to the progress manager.
	 */
	public void sendGetAvioIndexRequest(final ProNetworkListener listener, final SyncProgressManager progress) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(INDEX_URL).openConnection();
					try (InputStream in = connection.getInputStream()) {
						return IOUtils.toString(in, StandardCharsets.UTF_8);
					} finally {
						connection.disconnect();
					}
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String json) {
				Preferences preferences = new Preferences(context);
				FolderTreeStructure treeList = parse(json);
				if (treeList != null) {
					preferences.setJsonAvioTreeList(json);
					store(treeList);
					listener.networkActionOk(treeList);
				} else {
					treeList = parse(preferences.getJsonAvioTreeList());
					listener.networkActionFailed(treeList != null ? treeList : new FolderTreeStructure());
				}
				synchronize(progress);
			}
		}.execute();
	}

	private static FolderTreeStructure parse(String json) {
		try {
			return new Gson().fromJson(json, FolderTreeStructure.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	private DAOLayer dao() {
		return new DAOLayer(context, DatabaseManager.getSingletonInstance(context).getDatabase());
	}

	/**
	 * Keeps each stored folder's own state (sync, favourite, map ids); a document whose file changed
	 * is no longer synchronized and is marked as updated. A new entry takes its parent's sync mark
	 * (the index lists a parent before its children).
	 */
	private void store(FolderTreeStructure treeList) {
		DAOLayer daoLayer = dao();
		for (DocsFolder folder : treeList) {
			DocsFolder stored = daoLayer.getProDocsFolderByName(folder.getName(), false);
			if (stored != null) {
				boolean changed = folder.getModifiedMillis() != stored.getModifiedMillis()
						|| !String.valueOf(folder.getHashCode()).equals(stored.getHashCode());
				folder.setMapTreeId(stored.getMapTreeId());
				folder.setFavMapId(stored.getFavMapId());
				folder.setSynchronizable(stored.isSynchronizable());
				folder.setSynced(stored.isSynced() && !changed);
				folder.setNewUpdateReady(stored.isNewUpdateReady() || changed);
			} else {
				DocsFolder parent = daoLayer.getProDocsFolder(folder.getParentId(), false);
				folder.setSynchronizable(parent != null && parent.isSynchronizable());
			}
			daoLayer.insertOrUpdateFolder(folder);
		}
	}

	private void synchronize(SyncProgressManager progress) {
		FolderTreeStructure documents = new FolderTreeStructure();
		for (DocsFolder folder : dao().getAllProDocsFolders(true)) {
			if (folder.getFolderType() != DocsFolder.FolderType.FOLDER
					&& folder.getFolderType() != DocsFolder.FolderType.HEAD) {
				documents.add(folder);
			}
		}
		progress.setFileCount(documents.size());
		if (documents.isEmpty()) {
			progress.syncEnded();
		}
		for (DocsFolder document : documents) {
			new DownloadFile(document, document.getUrl(), document.getName(), 1, context, progress).execute();
		}
	}
}
