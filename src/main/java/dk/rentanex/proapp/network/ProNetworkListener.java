package dk.rentanex.proapp.network;

import dk.rentanex.proapp.folder.FolderTreeStructure;

/**
 * Told once, on the UI thread, how a document index request went. The list is never null: on
 * failure it is the last stored index, or empty.
 */
public interface ProNetworkListener {

	public void networkActionOk(FolderTreeStructure treeList);

	public void networkActionFailed(FolderTreeStructure treeList);

}
