package dk.rentanex.proapp.folder;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DocsFolder implements Serializable {

	/**
	 * Changing this value or the field layout makes previously saved archives fail to deserialize,
	 * and loadArchiveFromFile then returns null.
	 */
	private static final long serialVersionUID = 5361080942298011243L;
	@SerializedName("Name")
	private String name;
	@SerializedName("URL")
	private String url;
	@SerializedName("Level")
	private int level;
	@SerializedName("Parent")
	private String parentFolder;
	@SerializedName("FolderId")
	private long treeId;
	@SerializedName("FolderModified")
	private String modified;
	@SerializedName("ModifiedDateMillis")
	private long modifiedMillis;
	private boolean leaf;
	@SerializedName("ParentId")
	private long parentId;
	@SerializedName("FolderType")
	private String folderType;
	@SerializedName("BaseURL")
	private String baseUrl;
	/**
	 * A string value from JSON; it does not override Object.hashCode.
	 */
	@SerializedName("FileHashValue")
	private String hashCode;
	/**
	 * mapTreeId and favMapId are assigned by DocsTreeStructure.addTreeStructure, one per tree
	 * type.
	 */
	private long mapTreeId;
	private int productId;
	private boolean synced;
	private boolean synchronizable;
	private boolean favorite;
	private boolean updated;
	private long favMapId;

	/**
	 * toString returns the same upper-case text that getFolderType expects in folderType.
	 */
	public enum FolderType {
		HEAD("HEAD"), FOLDER("FOLDER"), PDF("PDF"), FORM("FORM");

		private String string;

		FolderType(String string) {
			this.string = string;
		}

		@Override
		public String toString() {
			return this.string;
		}
	}

	public DocsFolder() {
	}

	/**
	 * @return The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return The url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            The url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return The level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            The level
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return The parentFolder
	 */
	public String getParentFolder() {
		return parentFolder;
	}

	/**
	 * @param parentFolder
	 *            The parentFolder
	 */
	public void setParentFolder(String parentFolder) {
		this.parentFolder = parentFolder;
	}

	/**
	 * @return The treeId
	 */
	public long getTreeId() {
		return treeId;
	}

	/**
	 * @param treeId
	 *            The treeId
	 */
	public void setTreeId(long treeId) {
		this.treeId = treeId;
	}

	/**
	 * @return The modified
	 */
	public String getModified() {
		return modified;
	}

	/**
	 * @param modified
	 *            The modified
	 */
	public void setModified(String modified) {
		this.modified = modified;
	}

	/**
	 * Gets if this folder is a leaf to the tree.
	 * 
	 * @return Returns if this folder is a leaf to the tree.
	 */
	public boolean isLeaf() {
		return leaf;
	}

	/**
	 * Sets if this folder is a leaf to the tree.
	 * 
	 * @param leaf
	 *            - the modified leaf for this object.
	 */
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	/**
	 * Gets the parent id of this folder
	 * 
	 * @return returns the id of this folders parent.
	 */
	public long getParentId() {
		return parentId;
	}

	/**
	 * Sets the parent id of this folder
	 * 
	 * @param parent
	 *            - modified id of the parent for this folder.
	 */
	public void setParentId(long parent) {
		this.parentId = parent;
	}

	/**
	 * Returns the folder type. An empty type is a folder, a missing type is the head.
	 * 
	 * @return returns the folder type.
	 */
	public FolderType getFolderType() {
		// null maps to HEAD and "" maps to FOLDER. Any other value is upper-cased and must name a
		// constant, or valueOf throws IllegalArgumentException.
		FolderType type;

		if (folderType != null) {
			if (folderType.equalsIgnoreCase("")) {
				type = FolderType.FOLDER;
			} else {
				type = FolderType.valueOf(folderType.toUpperCase());
			}
		} else {
			type = FolderType.HEAD;
		}

		return type;
	}

	/**
	 * Sets the folder type.
	 * 
	 * @param folderType
	 *            - modified type of the folder.
	 */
	public void setFolderType(String folderType) {
		// Stored as given; it is only checked when getFolderType is called.
		this.folderType = folderType;
	}

	/**
	 * Returns product id
	 * 
	 * @return product id.
	 */
	public int getProductId() {
		return productId;
	}

	/**
	 * Sets the product id.
	 * @param productId - modified product id.
	 */
	public void setProductId(int productId) {
		this.productId = productId;
	}

	/**
	 * Gets the id of this object in the map tree.
	 * 
	 * @return returns the id of this object in the map tree.
	 */
	public long getMapTreeId() {
		return mapTreeId;
	}

	/**
	 * Sets the id of this object in the map tree.
	 * 
	 * @param mapTreeId - id of this object in the map tree.
	 */
	public void setMapTreeId(long mapTreeId) {
		this.mapTreeId = mapTreeId;
	}

	/**
	 * Gets the base url for this folder.
	 * 
	 * @return returns a base url.
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Sets the base url for this folder.
	 * 
	 * @param baseUrl
	 *            - modified baseUrl.
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Gets the hashCode that represents the file
	 * 
	 * @return - a hashcode in string form.
	 */
	public String getHashCode() {
		return hashCode;
	}

	/**
	 * Sets hash code.
	 * 
	 * @param hashCode
	 *            - modified hash code.
	 */
	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

	/**
	 * States if this folder is a document which has been downloaded successfully onto the device.
	 * 
	 * @return Returns if this folder is a document which has been downloaded successfully onto the device.
	 */
	public boolean isSynced() {
		return synced;
	}

	/**
	 * Sets if this folder is a document which has been downloaded successfully onto the device.
	 * 
	 * @param isSynced
	 *            - the modified synced for this object.
	 */
	public void setSynced(boolean isSynced) {
		this.synced = isSynced;
	}

	/**
	 * States if this folder is a favorite or not.
	 * 
	 * @return Returns if this folder is a favorite or not.
	 */
	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * Sets if this folder is a favorite or not.
	 * 
	 * @param isFavorite
	 *            - the modified favorite for this object.
	 */
	public void setFavorite(boolean isFavorite) {
		this.favorite = isFavorite;
	}

	/**
	 * Gets the last modified time in milliseconds.
	 * 
	 * @return Returns the last modified time in milliseconds.
	 */
	public long getModifiedMillis() {
		return modifiedMillis;
	}

	/**
	 * Sets the last modified time in milliseconds.
	 * 
	 * @param modifiedMillis
	 *            - the modified last modified time in milliseconds for this file/folder.
	 */
	public void setModifiedMillis(long modifiedMillis) {
		this.modifiedMillis = modifiedMillis;
	}

	/**
	 * States if this object is synchronizable or not.
	 * 
	 * @return Returns if the object is synchronizable or not.
	 */
	public boolean isSynchronizable() {
		return synchronizable;
	}

	/**
	 * Sets if this object is synchronizable or not.
	 * 
	 * @param synchronizable
	 *            - the modified synchronizable for this object.
	 */
	public void setSynchronizable(boolean synchronizable) {
		this.synchronizable = synchronizable;
	}

	/**
	 * Gets what the tree id is from inside the favorite tree.
	 * 
	 * @return Returns what the tree id is from inside the favorite tree.
	 */
	public long getFavMapId() {
		return favMapId;
	}

	/**
	 * Sets what the tree id is for this object in the favorite tree.
	 * 
	 * @param favMapId
	 *            - the modified favoriteMapTreeId value for this object.
	 */
	public void setFavMapId(long favMapId) {
		this.favMapId = favMapId;
	}

	/**
	 * Returns if there is a new update for the document
	 * 
	 * @return returns if there is a new update for the document
	 */
	public boolean isNewUpdateReady() {
		// Backed by the field "updated".
		return updated;
	}

	/**
	 * Sets a new update for the document
	 * 
	 * @param updated
	 *            New update which has to be saved.
	 */
	public void setNewUpdateReady(boolean updated) {
		this.updated = updated;
	}

	@Override
	public String toString() {
		// Lists every field, for logging.
		return "DocsFolder [leaf=" + leaf + ", modified=" + modified + ", modifiedMillis="
				+ modifiedMillis + ", name=" + name + ", url=" + url + ", level=" + level + ", parentFolder="
				+ parentFolder + ", treeId=" + treeId + ", parentId=" + parentId + ", folderType=" + folderType
				+ ", baseUrl=" + baseUrl + ", hashCode=" + hashCode + ", mapTreeId=" + mapTreeId + ", productId="
				+ productId + ", synced=" + synced + ", synchronizable=" + synchronizable + ", favorite=" + favorite
				+ ", updated=" + updated + ", favMapId=" + favMapId + "]";
	}

}
