package dk.rentanex.proapp.sync;

import dk.rentanex.proapp.folder.DocsFolder;

import java.util.ArrayList;

/**
 * The documents of one sync, changed or failed; kept as JSON in the sync history.
 */
public class SyncList extends ArrayList<DocsFolder> {

	private static final long serialVersionUID = 1L;

}
