/*
 * Callback pair told when a docs folder is added to or removed from favorites.
 */
package dk.rentanex.proapp.tree;

import dk.rentanex.proapp.folder.DocsFolder;

public interface FavoritesListener {

    public void favoritesAdded(DocsFolder folder);

    public void favoritesRemoved(DocsFolder folder);

}
