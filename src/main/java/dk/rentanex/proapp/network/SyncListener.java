package dk.rentanex.proapp.network;

import dk.rentanex.proapp.folder.DocsFolder;

/**
 * Told, on the UI thread, how the download of a document goes.
 */
public interface SyncListener {

	public void syncStartedOk();

	public void downloadComplete(DocsFolder dlfolder, int executionNumber);

	public void downloadFailed(DocsFolder dlfolder, int executions, String errorMessage);

	public void syncEnded();

}
