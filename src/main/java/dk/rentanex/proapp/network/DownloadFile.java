package dk.rentanex.proapp.network;

import android.content.Context;
import android.os.AsyncTask;

import dk.rentanex.proapp.database.DAOLayer;
import dk.rentanex.proapp.database.DatabaseManager;
import dk.rentanex.proapp.folder.DocsFolder;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one document to getDir("pdffiles")/fileName, where the document viewer reads it, and
 * marks it synchronized. The listener hears the outcome on the UI thread.
 */
public class DownloadFile extends AsyncTask<Void, Void, String> {

	private final DocsFolder folder;
	private final String url;
	private final String fileName;
	private final int executionNumber;
	private final Context context;
	private final SyncListener listener;

	public DownloadFile(DocsFolder folder, String url, String fileName, int executionNumber, Context context,
			SyncListener listener) {
		this.folder = folder;
		this.url = url;
		this.fileName = fileName;
		this.executionNumber = executionNumber;
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.syncStartedOk();
	}

	/** Returns null when the file is stored, else the error message. */
	@Override
	protected String doInBackground(Void... params) {
		File file = new File(context.getDir("pdffiles", Context.MODE_PRIVATE), fileName);
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "HTTP " + connection.getResponseCode();
				}
				try (InputStream in = connection.getInputStream()) {
					FileUtils.copyInputStreamToFile(in, part);
				}
			} finally {
				connection.disconnect();
			}
			FileUtils.deleteQuietly(file);
			FileUtils.moveFile(part, file);
			return null;
		} catch (IOException e) {
			FileUtils.deleteQuietly(part);
			return String.valueOf(e);
		}
	}

	@Override
	protected void onPostExecute(String errorMessage) {
		if (errorMessage == null) {
			// The stored row is written back, so map ids set by a later tree build stay as they are.
			DAOLayer daoLayer = new DAOLayer(context, DatabaseManager.getSingletonInstance(context).getDatabase());
			DocsFolder stored = daoLayer.getProDocsFolderByName(folder.getName(), false);
			stored.setSynced(true);
			daoLayer.insertOrUpdateFolder(stored);
			listener.downloadComplete(folder, executionNumber);
		} else {
			listener.downloadFailed(folder, executionNumber, errorMessage);
		}
	}
}
