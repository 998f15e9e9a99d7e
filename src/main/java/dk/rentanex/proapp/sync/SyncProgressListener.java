package dk.rentanex.proapp.sync;

/**
 * Told once, on the UI thread, when a sync has ended and been recorded.
 */
public interface SyncProgressListener {

	public void syncEnded();

}
