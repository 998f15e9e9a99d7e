/*
 * Holds one process-wide instance, created lazily under the class lock, plus the table names the
 * data layer queries. Each getSingletonInstance call rebinds the stored context to the latest
 * caller's, and the database handle stays null until setDatabase supplies one.
 */
package dk.rentanex.proapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dk.rentanex.proapp.folder.FolderTreeStructure;

public class DatabaseManager {
	private Context context;
	private SQLiteDatabase database;
	private static DatabaseManager singletonInstance;
	public static final String PRODOCFOLDERS_TABLENAME = "ProDocFolders";
	public static final String AVIOFAVORITES_TABLENAME = "AvioFavorites";
	public static final String SYNC_TABLENAME = "AvioSyncTable";
	public static final String PROAPPPRODUCTS_TABLENAME = "ProAppProducts";
	
	public static synchronized DatabaseManager getSingletonInstance(Context context) {
		if (singletonInstance == null) {
			singletonInstance = new DatabaseManager();
		}
		singletonInstance.init(context);
		return singletonInstance;
	}
	
	public void init(Context context) {
		this.context = context;
	}

	/**
	 * Protected, so callers outside the package and its subclasses obtain the shared instance
	 * through getSingletonInstance.
	 */
	protected DatabaseManager() {

	}
	
	public void saveData(FolderTreeStructure folderTree){
	}
		


	public SQLiteDatabase getDatabase() {
		return database;
	}
	
	public void setDatabase(SQLiteDatabase database){
		this.database = database;
	}
 
}
