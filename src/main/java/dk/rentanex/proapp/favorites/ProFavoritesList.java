/*
 * A list of Favorite records that SaveFavorites serializes as one object, and that can report its
 * highest favorite id.
 */
package dk.rentanex.proapp.favorites;

import java.io.Serializable;
import java.util.ArrayList;

public class ProFavoritesList extends ArrayList<Favorite> implements Serializable {

	public int getMaxFavoriteId() {
		int maxId = 0;
		for (Favorite favorite : this) {
			long favId = favorite.getFavoriteTreeId();
			maxId = (int) (favId > maxId ? favId : maxId);
		}
		return maxId;
	}

}
