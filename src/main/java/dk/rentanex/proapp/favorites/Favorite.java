/*
 * Serializable record that ties a favorite id and a product id to a DocsFolder. SaveFavorites
 * creates and updates these records and stores them in a file inside a ProFavoritesList.
 */
package dk.rentanex.proapp.favorites;

import dk.rentanex.proapp.folder.DocsFolder;

import java.io.Serializable;

public class Favorite implements Serializable {

	private long currentTreeId;
	private int productId;
	private DocsFolder productData;

	public long getFavoriteTreeId() {
		return currentTreeId;
	}

	public void setFavoriteTreeId(long currentTreeId) {
		this.currentTreeId = currentTreeId;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public DocsFolder getFolderData() {
		return productData;
	}

	public void setFolderData(DocsFolder productData) {
		this.productData = productData;
	}

}
