/*
 * A list of DocsFolder entries that forms a folder tree through parent ids and tree ids, with
 * queries over it. A folder's children are the entries whose parent id equals its tree id.
 * getTwoLevelTree uses that rule to return the chosen folders together with their direct children.
 * The other methods scan the whole list for the highest or lowest level, map id or parent id, and
 * addRoot places a head folder at level 0.
 */
package dk.rentanex.proapp.folder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class FolderTreeStructure extends ArrayList<DocsFolder> implements Serializable {
	private static final long serialVersionUID = 8244114653480346203L;

	public FolderTreeStructure() {
		super();
	}

	public FolderTreeStructure(int initialCapacity) {
		super(initialCapacity);
	}

	public FolderTreeStructure(Collection<? extends DocsFolder> c) {
		super(c);
	}

	public FolderTreeStructure(String string) {
	}

	/**
	 * Returns one more than the highest level, so levels 0 to 2 give 3, and an empty list gives 1.
	 */
	public int getMaxLevel() {
		int tempMaxLevel = 0;
		for (DocsFolder newFolder : this) {
			if (newFolder.getLevel() > tempMaxLevel) {
				tempMaxLevel = newFolder.getLevel();
			}
		}
		return tempMaxLevel + 1;
	}

	/**
	 * Returns one more than the lowest level, so levels 2 to 4 give 3.
	 */
	public int getBaseLevel() {
		int tempMinLevel = Integer.MAX_VALUE;
		for (DocsFolder newFolder : this) {
			if (newFolder.getLevel() < tempMinLevel) {
				tempMinLevel = newFolder.getLevel();
			}
		}
		return tempMinLevel + 1;
	}

	public FolderTreeStructure getChildFolderList(DocsFolder folder) {
		FolderTreeStructure folderList = new FolderTreeStructure();
		for (DocsFolder newFolder : this) {
			// The second test leaves out a folder whose parent id equals its own tree id, so a
			// self-parented root is never listed as its own child.
			if ((newFolder.getParentId() == folder.getTreeId()) && (newFolder.getParentId() != newFolder.getTreeId())) {
				folderList.add(newFolder);
			}
		}
		return folderList;
	}

	public FolderTreeStructure getTwoLevelTree(int startLevel, long treeId, String pathStructure) {
		FolderTreeStructure fullTree = new FolderTreeStructure();
		FolderTreeStructure folders = new FolderTreeStructure();
		for (DocsFolder newFolder : this) {
			// Folders one level below start when no id is given, or the folder with the id at the start level
			if ((newFolder.getLevel() == (startLevel + 1) && treeId == 0) || (newFolder.getLevel() == startLevel && newFolder.getTreeId() == treeId)) {
				fullTree.add(newFolder);
				folders = getChildFolderList(newFolder);
				for (DocsFolder folder : folders) {
					fullTree.add(folder);
				}
			}
		}
		// Sort the tree by tree id
		Collections.sort(fullTree, new Comparator<DocsFolder>() {
			@Override
			public int compare(DocsFolder doc1, DocsFolder doc2) {
				return (int) (doc1.getTreeId() - doc2.getTreeId());
			}
		});

		// return folders at the start level depending on the id.
		return fullTree;
	}

	public long getMaxFolderId() {
		long tempMaxId = 0;
		for (DocsFolder folder : this) {
			if (folder.getMapTreeId() > tempMaxId) {
				tempMaxId = folder.getMapTreeId();
			}
		}
		return tempMaxId;
	}

	public long getMaxFavFolderId() {
		long tempMaxId = 0;
		for (DocsFolder folder : this) {
			if (folder.getFavMapId() > tempMaxId) {
				tempMaxId = folder.getFavMapId();
			}
		}
		return tempMaxId;
	}

	public long getMinParentId() {
		// An empty list returns Integer.MAX_VALUE.
		long tempMinParentId = Integer.MAX_VALUE;
		for (DocsFolder folder : this) {
			if (folder.getParentId() < tempMinParentId) {
				tempMinParentId = folder.getParentId();
			}
		}
		return tempMinParentId;
	}

	public int getFolderIndex(long treeId) {
		// Returns the index of the first folder with this tree id, or -1 when none matches.
		int index = -1;
		for (int i = 0; i < size(); i++) {
			DocsFolder folder = get(i);
			if (folder.getTreeId() == treeId) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void addRoot(String rootName) {
		addRoot(rootName, 0L);
	}

	public void addRoot(String rootName, long treeId) {
		DocsFolder folder = new DocsFolder();
		folder.setLeaf(false);

		// A null or empty name falls back to a fixed default name.
		if (rootName != null && !rootName.equalsIgnoreCase("")) {
			folder.setName(rootName);
		} else {
			folder.setName("VFR Flight Guide Danmark");
		}
		folder.setTreeId(treeId);
		folder.setLevel(0);
		folder.setUrl("http://aim.naviair.dk");
		folder.setFolderType(DocsFolder.FolderType.HEAD.toString());

		// An existing folder with tree id 0 is replaced in place; otherwise the new head folder is
		// appended at the end.
		int folderIndex = getFolderIndex(0L);
		if (folderIndex == -1) {
			add(folder);
		} else {
			set(folderIndex, folder);
		}
	}
}
