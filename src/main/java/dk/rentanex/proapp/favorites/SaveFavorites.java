/*
 * Persists the favorites as one Java-serialized ProFavoritesList object in the app's private
 * internal file, and edits that list. deleteFavorite and addOrSetFavorite each load the whole
 * list, change it in memory and write the whole list back. Both match entries by the folder's tree
 * id. The load and save methods are synchronized on this instance.
 */
package dk.rentanex.proapp.favorites;

import android.content.Context;

import dk.rentanex.proapp.folder.DocsFolder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

public class SaveFavorites {

	private Context context;
	private String archiveFilename = "FavoritesFile";


	private static enum FavoriteType {
		FOLDER, PDF;
	};

	public SaveFavorites(Context context) {
		this.context = context;
	}

	/*
	 * Loads an instance of ProFavoritesList from an internal file on the phone. ************ Do not modify *************
	 */
	public synchronized ProFavoritesList loadArchiveFromFile() {
		ProFavoritesList list;
		ObjectInputStream is;
		// Any failure returns null instead of throwing, such as no file on first use or a stored
		// object of another class, so callers get null rather than an exception.
		try (FileInputStream fis = context.openFileInput(archiveFilename)) {
			is = new ObjectInputStream(fis);
			list = (ProFavoritesList) is.readObject();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/*
	 * Saves a instance of ProFavoritesList to a internal file on the phone. ************ Do not modify ************
	 */
	public synchronized boolean saveArchiveToFile(ProFavoritesList favorites) {
		boolean saved = false;
		ObjectOutputStream os;
		// MODE_PRIVATE replaces the earlier file contents, so each save writes the complete list.
		// The method returns true only when writeObject and close finish without an exception.
		try (FileOutputStream fos = context.openFileOutput(archiveFilename, Context.MODE_PRIVATE)) {
			os = new ObjectOutputStream(fos);
			os.writeObject(favorites);
			os.close();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}
	
	public void deleteFavorite(DocsFolder folder) {
		ProFavoritesList favoriteList = loadArchiveFromFile();
		try {
			// The iterator's remove lets entries be dropped during the loop, and every favorite
			// with the same tree id is removed. If loading returned null, the catch below prints
			// the exception and nothing is saved.
			Iterator<Favorite> iterator = favoriteList.iterator();
			while (iterator.hasNext()) {
				DocsFolder favFolder = iterator.next().getFolderData();
	           if(favFolder.getTreeId() == folder.getTreeId()){
	        	   iterator.remove();
	           }
			}
			// Save favorites
			saveArchiveToFile(favoriteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addOrSetFavorite(DocsFolder folder) {
		ProFavoritesList favList = loadArchiveFromFile();
		try {
			boolean found = false;
			for (int i = 0; i < favList.size(); i++) {
                  Favorite favorite =favList.get(i);
				  DocsFolder favFolder = favorite.getFolderData();
				  // A match replaces the stored folder in place and sets found, so no duplicate
				  // entry is added for it later.
				  if(favFolder.getTreeId() == folder.getTreeId()){
					  favorite.setProductId(1);
					  favorite.setFolderData(folder);
					  found = true;
				  }
			}
			// Add a new favorite when the folder is not in the list yet
			if (!found) {
				Favorite newFavorite = new Favorite();
				// The new id is one above the current highest, so existing ids 1, 2 and 5 give 6,
				// and an empty list gives 1.
				newFavorite.setFavoriteTreeId(favList.getMaxFavoriteId() + 1);
				newFavorite.setProductId(1);
				newFavorite.setFolderData(folder);
				favList.add(newFavorite);
			}
			// Save favorites
			saveArchiveToFile(favList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
