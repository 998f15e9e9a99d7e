package dk.rentanex.proapp.folder;

import dk.rentanex.proapp.database.DAOLayer;

/**
 * Holds a FolderTreeStructure for one tree type and gives its folders sequential map ids starting
 * after baseId.
 */
public class DocsTreeStructure {

	public static enum DocsTreeType {
		FAVORITES("FAVORITES"), PRODUCT("PRODUCT");

		private String string;

		DocsTreeType(String string) {
			this.string = string;
		}

		@Override
		public String toString() {
			return this.string;
		}
	}

	private DocsTreeType treeType;
	private String name;
	private String currentTreePath;
	/**
	 * Written by setCurrentParent, but getCurrentParent does not read it. That getter derives the
	 * value from docsTree.
	 */
	private long currentParent; // parent id
	private FolderTreeStructure docsTree; // map
	private long baseId;
	private int baseLevel;

	/**
	 * Creates and sets a new tree type.
	 * 
	 * @param type
	 *            - the type of this docs tree structure.
	 */
	public DocsTreeStructure(DocsTreeType type) {
		this.treeType = type;
	}

	/*
	 * Gets the start id, id changes depending on the tree type.
	 */
	public long getBaseId() {
		return baseId;
	}

	/*
	 * Sets the start id, id changes depending on the tree type.
	 */
	public void setBaseId(long baseId) {
		this.baseId = baseId;
	}

	/**
	 * Gets the name of this DocsTreeStructure.
	 * 
	 * @return Returns, if field, the name of this DocsTreeStructure, if not then name will be null.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of this DocsTreeStructure.
	 * 
	 * @param name
	 *            - name of this DocsTreeStructure.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the current path of the Tree.
	 * 
	 * @return Returns the current path of the Tree.
	 */
	public String getCurrentTreePath() {
		return currentTreePath;
	}

	/**
	 * Sets the current path for the tree.
	 * 
	 * @param path
	 *            - State of current path in tree.
	 */
	public void setCurrentTreePath(String path) {
		this.currentTreePath = path;
	}

	/**
	 * Returns the current tree id. If {@link #docsTree} is not set up or empty then a 0 is returned.
	 * 
	 * @return 0 if the tree is not set up or empty
	 */
	public long getCurrentTreeId() {
		long docsId = 0;
		if (docsTree != null && docsTree.size() > 0) {
			docsId = docsTree.getMinParentId();
		}
		return docsId;
	}

	/**
	 * Returnes the current state of parents in the tree. If {@link #docsTree} is not set up then a 0 is returned else
	 * the first entry of the tree will represent the id.
	 * 
	 * @return If tree and tree index is greater then 0 return id, else 0
	 */
	public long getCurrentParent() {
		long docsId = 0;
		if (docsTree != null && docsTree.size() > 0) {
			// Uses the first element, so the result depends on list order.
			DocsFolder folder = docsTree.get(0);
			docsId = folder.getParentId();
		}
		return docsId;
	}

	/**
	 * Sets the current parent for the tree.
	 * 
	 * @param parentId
	 *            - represent the parent number in the tree.
	 */
	public void setCurrentParent(long parentId) {
		this.currentParent = parentId;
	}

	/**
	 * Returnes the current this tree structure.
	 * 
	 * @return the current this tree structure.
	 */
	public FolderTreeStructure getFolderTree() {
		return docsTree;
	}

	/**
	 * Sets a new state of the folder tree.
	 * 
	 * @param folderTree
	 *            - a state of the folder tree.
	 */
	public void setDocsTree(FolderTreeStructure folderTree) {
		this.docsTree = folderTree;
	}

	/**
	 * Returns the last id of the tree depending on the type of tree.
	 * 
	 * @return the last add id of the tree depending on the type of tree.
	 */
	public long getLastId() {
		long lastId;
		if (docsTree != null && docsTree.size() > 0) {
			// FAVORITES trees number folders by favMapId, all others by mapTreeId.
			lastId = ((treeType == DocsTreeType.FAVORITES) ? docsTree.getMaxFavFolderId() : docsTree.getMaxFolderId());
		} else {
			// An unset or empty tree reports baseId.
			lastId = baseId;
		}
		return lastId;
	}

	/**
	 * Adds a new tree structure into this {@link #docsTree}.
	 * 
	 * @param baseId
	 *            - the base id of the tree structure.
	 * @param name
	 *            - the name of the tree structure.
	 * @param folderTree
	 *            - folder tree used to map out the tree.
	 * @param dao
	 *            - a layer between the app and the actual database.
	 * @return the last id of the tree structure. If tree is null, then it returns the baseId.
	 */
	public long addTreeStructure(long baseId, String name, FolderTreeStructure folderTree, DAOLayer dao) {
		// Numbers folders in list order from baseId + 1 and persists each one through dao. With
		// baseId 100 and three folders, the ids are 101, 102 and 103, and 103 is returned. The
		// passed folders are changed in place.
		setName(name);
		setBaseId(baseId);
		long id = baseId;
		if (folderTree != null) {
			// A non-empty tree starts at Integer.MAX_VALUE and takes its lowest folder level in the
			// loop, and an empty tree gets 0.
			baseLevel = (folderTree.size() > 0) ? Integer.MAX_VALUE : 0;
			setCurrentParent(folderTree.getMinParentId());
			DocsFolder doc;
			DocsFolder oldFolder;
			for (int i = 0; i < folderTree.size(); i++) {
				doc = folderTree.get(i);
				baseLevel = Math.min(baseLevel, doc.getLevel());
				id += 1L;

				// Update the folder
				oldFolder = folderTree.get(i);
				if (treeType == DocsTreeType.FAVORITES) {
					doc.setFavMapId(id);
					oldFolder.setFavMapId(id);
				} else {
					doc.setMapTreeId(id);
					oldFolder.setMapTreeId(id);
				}
				dao.insertOrUpdateFolder(oldFolder);
			}
		}
		setDocsTree(folderTree);
		// Must run after setDocsTree, because getLastId reads docsTree. A null folderTree returns
		// baseId.
		return getLastId();
	}

	/**
	 * Returns what the lowest level of the tree structure
	 * 
	 * @return what the lowest level of the tree structure
	 */
	public int getBaseLevel() {
		return baseLevel;
	}

	public void setBaseLevel(int baseLevel) {
		this.baseLevel = baseLevel;
	}

	public DocsTreeType getTreeType() {
		return treeType;
	}

	public void setTreeType(DocsTreeType treeType) {
		this.treeType = treeType;
	}
}
