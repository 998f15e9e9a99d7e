package dk.rentanex.proapp.syncbar;

/**
 * The sync bar's two buttons: the sync history and a new sync.
 */
public interface SyncBarClickListener {

	public void syncButtonClicked();

	public void syncRefreshButtonClicked();

}
