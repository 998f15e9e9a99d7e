package dk.rentanex.proapp.main;

/**
 * Callbacks that refresh the folder menu after data changes. The folder's level arrives as int, and
 * its folder or map-tree id arrives as long.
 */
public interface UpdateMenuListener {

	/**
	 * Updates menu with data with given id
	 * @param level Level of folder with changes
	 * @param parentId The id of the selected folder
	 */
	public void updateMenuWithId(int level, long parentId);

	/**
	 * Rebuilds menu tree
	 * @param level Level of folder with changes
	 * @param parentId The id of the selected folder
	 */
	public void rebuildTree(int level, long parentId);

	/**
	 * Updates menu with data with given mapTreeId
	 * @param level Level of folder with changes
	 * @param parentMapTreeId The id of the selected folder
	 */
	public void updateMenuWithMapTreeId(int level, long parentMapTreeId);

	/**
	 * Expands the view below given folder id
	 * @param level Level of folder with changes
	 * @param parentId Id of selected folder
	 */
	public void expandMenuBelowFolderId(int level, long parentId);

}
