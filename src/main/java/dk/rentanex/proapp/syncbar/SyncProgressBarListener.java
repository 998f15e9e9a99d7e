package dk.rentanex.proapp.syncbar;

import dk.rentanex.proapp.sync.SyncInfo;

/**
 * Opens the sync history, or one sync's info.
 */
public interface SyncProgressBarListener {

	public void syncProgressClick();

	public void syncInfoClicked(SyncInfo syncInfo);

}
