package dk.rentanex.proapp.main;

/**
 * Callbacks that refresh the folder menu after data changes. Changed folder ids arrive as int, and
 * parent or map-tree ids arrive as long.
 */
public interface UpdateMenuListener {

	/**
	 * Updates menu with data with given id
	 * @param id Id of folder with changes
	 * @param parentId The id of the selected folder
	 */
	public void updateMenuWithId(int id, long parentId);

	/**
	 * Rebuilds menu tree
	 * @param id Id of folder with changes
	 * @param parentId The id of the selected folder
	 */
	public void rebuildTree(int id, long parentId);

	/**
	 * Updates menu with data with given mapTreeId
	 * @param id Id of folder with changes
	 * @param parentMapTreeId The id of the selected folder
	 */
	public void updateMenuWithMapTreeId(int id, long parentMapTreeId);

	/**
	 * Expands the view below given folder id
	 * @param id Id of folder with changes
	 * @param parentId Id of selected folder
	 */
	public void expandMenuBelowFolderId(int id, long parentId);

}
