package dk.rentanex.proapp.sync;

import java.util.ArrayList;

/**
 * The recorded syncs, oldest first.
 */
public class SyncHistory extends ArrayList<SyncInfo> {

	private static final long serialVersionUID = 1L;

}
