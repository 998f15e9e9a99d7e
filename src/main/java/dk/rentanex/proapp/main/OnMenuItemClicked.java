/*
 * Callback reporting a clicked folder and the right-pane content type to show.
 */
package dk.rentanex.proapp.main;

import dk.rentanex.proapp.folder.DocsFolder;

public interface OnMenuItemClicked {

	public void menuItemClicked(DocsFolder docsFolder, MainActivity.RightFragmentType type);

}
