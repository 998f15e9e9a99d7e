/*
 * Stores and reads document folders, sync history and favorites in the ProDocFolders and
 * AvioSyncTable tables of a SQLite database handed in at construction. Writes go through
 * ContentValues built by createBaseFolder plus per-call flag columns, and most updates match rows
 * by folder name rather than by id. Reads turn each cursor row into a DocsFolder by column
 * position, so every SELECT * query relies on the table's column order matching the explicit list
 * in getThreeLevelTree. getSubTree fills the shared subTree field that parentInSubTree then scans,
 * so the two must run in that order, one call at a time.
 */
package dk.rentanex.proapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dk.rentanex.proapp.date.ProAppDate;
import dk.rentanex.proapp.favorites.Favorite;
import dk.rentanex.proapp.favorites.ProFavoritesList;
import dk.rentanex.proapp.folder.DocsFolder;
import dk.rentanex.proapp.folder.FolderTreeStructure;
import dk.rentanex.proapp.sync.SyncHistory;
import dk.rentanex.proapp.sync.SyncInfo;
import dk.rentanex.proapp.sync.SyncList;

import java.util.ArrayList;
import java.util.List;

public class DAOLayer {
	private volatile SQLiteDatabase database;
	private volatile DatabaseManager databaseManager;
	private volatile String myPath;
	private Context con;
	private static final String TAG = DAOLayer.class.getSimpleName();
	private long dayStart;
	private long dayEnd;
	/**
	 * Working set of getSubTree; parentInSubTree scans it, and each getSubTree call replaces it
	 * with a new list.
	 */
	private FolderTreeStructure subTree;
	

	/**
	 * Only the database handle is kept and the context argument is not stored; every method uses
	 * the handle directly with no open check.
	 */
	public DAOLayer(final Context context, SQLiteDatabase database) {
		this.database = database;
	}

	
		
	/**
	 * Deletes only rows where folderid equals the folder's tree id and name equals its name, so a
	 * row that matches on just one of the two stays.
	 */
	public void deleteFolder(DocsFolder folder){
		database.delete(DatabaseManager.PRODOCFOLDERS_TABLENAME, "folderid="+folder.getTreeId()+" AND name=?" , new String[]{String.valueOf(folder.getName())});
	}
	
	/**
	 * Fills the columns shared by every folder write and leaves the flag columns synchronized,
	 * updated, synchronizable and favorite to the caller. Both timestamp and synctimemillis take
	 * the modified time, and the id column holds the favorite map id, not a row key.
	 */
	private ContentValues createBaseFolder(DocsFolder folder){
		ContentValues cv = new ContentValues();
		cv.put("timestamp", folder.getModifiedMillis());
		cv.put("id", folder.getFavMapId());
		cv.put("folderid", folder.getTreeId());
		cv.put("maptreeid", folder.getMapTreeId());
		cv.put("parentname", folder.getParentFolder());
		cv.put("parentid", folder.getParentId());
		cv.put("level", folder.getLevel());
		cv.put("name", folder.getName());
		cv.put("productid", folder.getProductId());
		cv.put("type", folder.getFolderType().toString());
		cv.put("synctimemillis", folder.getModifiedMillis());			
		cv.put("hashcode", folder.getHashCode());
		cv.put("url", folder.getUrl());
		cv.put("baseurl", folder.getBaseUrl());
		return cv;
	}

	/**
	 * Whether a row exists is decided by name alone, and the update matches that row by name, so a
	 * same-named row with another folderid takes this folder's folderid and data.
	 */
	public void insertOrUpdateFolder(DocsFolder folder) {
		ContentValues cv = createBaseFolder(folder);
		cv.put("synchronized", folder.isSynced() == true ? 1 : 0);
		cv.put("updated", folder.isNewUpdateReady() == true ? 1 : 0);
		// synchronizable is written only when true, so an update never clears a stored 1; favorite
		// is never written here, so an update keeps the stored favorite flag.
		if(folder.isSynchronizable()) cv.put("synchronizable", 1);
		if(exist(folder)){
			String where = "name=?";
			database.update(DatabaseManager.PRODOCFOLDERS_TABLENAME, cv, where, new String[]{String.valueOf(folder.getName())});
		}
		else{
			database.insert(DatabaseManager.PRODOCFOLDERS_TABLENAME, null, cv);
		}
	}
	public boolean exist(DocsFolder folder){
		// Any row with this name counts, whatever its folderid.
		Cursor cursor = database.rawQuery("SELECT * FROM ProDocFolders AS a WHERE name=?", new String[]{String.valueOf(folder.getName())});
		try {
			return (cursor.moveToFirst()) ? true : false;
		} finally {
			cursor.close();
		}
	}
	
	public void logFolder(String name){
		DocsFolder folder = getProDocsFolderByName(name,false);		
		Log.e("Folder start-", "------------------");
		Log.d("Folder info", folder.toString());
		Log.e("Folder end -", "------------------");
	}
	
	public void logFolders(){
		List<DocsFolder> folderList = this.getAllProDocsFolders(false);
		Log.e("Folder start-", "------------------");
		for(DocsFolder folder : folderList)
		{
			Log.d("Folder info", folder.toString());
		}
		Log.e("Folder end -", "------------------");
	}
	
	public void logFolderNames(){
		List<DocsFolder> folderList = this.getAllProDocsFolders(false);
		Log.e("Folder start-", "------------------");
		for(DocsFolder folder : folderList)
		{
			Log.d("Folder info", folder.getName());
		}
		Log.e("Folder end -", "------------------");
	}
	
	public void logProducts(){
		
	}
	
	public void logFavorites(){
		ProFavoritesList favList = getFavorites(false);
	}
	
	/**
	 * Columns are read by position: id 0, maptreeid 1, parentname 2, parentid 3, level 4,
	 * timestamp 5, name 6, productid 7, type 8, synctimemillis 9, hashcode 10, url 11, baseurl 12,
	 * folderid 15. Column 5 is not read; the modified time comes from synctimemillis and the
	 * display date is derived from it.
	 */
	private DocsFolder getDocsFolderFromCursor(Cursor cursor){
		DocsFolder folder = new DocsFolder();
		folder.setTreeId( cursor.getLong(15));
		folder.setFavMapId(cursor.getLong(0));
		folder.setMapTreeId( cursor.getLong(1));
		folder.setParentFolder( cursor.getString(2));
		folder.setParentId(cursor.getLong(3));
		folder.setLevel(cursor.getInt(4));
		folder.setName(cursor.getString(6));
		folder.setProductId(cursor.getInt(7));
		folder.setFolderType( cursor.getString(8));
		folder.setModifiedMillis(cursor.getLong(9)); 
		folder.setModified(ProAppDate.convertFromMillis(folder.getModifiedMillis(), true));
		folder.setHashCode( cursor.getString(10));
		folder.setUrl(cursor.getString(11));
		folder.setBaseUrl(cursor.getString(12));
		return folder;
	}
	
	/**
	 * Adds the flag columns synchronized 13, favorite 14, synchronizable 16 and updated 17; any
	 * stored value other than 1 reads as false.
	 */
	private DocsFolder getDocsFolderFromCursorWithSyncAndFav(Cursor cursor) {
		DocsFolder folder = getDocsFolderFromCursor(cursor);
		folder.setSynced( cursor.getInt(13) == 1 ? true : false);
		folder.setFavorite( cursor.getInt(14) == 1 ? true : false);
		folder.setSynchronizable( cursor.getInt(16) == 1 ? true : false);
		folder.setNewUpdateReady( cursor.getInt(17) == 1 ? true : false);
		return folder;
	}
	
	public FolderTreeStructure getAllProDocsFolders(boolean excludeSynched) {
		FolderTreeStructure folderList = new FolderTreeStructure();
		// With excludeSynched the tree holds only folders still waiting for sync, that is
		// unsynchronized rows marked synchronizable.
		String syncStr = excludeSynched ? "WHERE synchronized = 0 AND synchronizable = 1" : "" ;
		Cursor cursor = database
				.rawQuery("SELECT * FROM ProDocFolders "+ syncStr + " ORDER BY folderid", null);
		try {
			if (cursor.moveToFirst()) {
				do {
					DocsFolder folder = getDocsFolderFromCursorWithSyncAndFav(cursor);
					folderList.add(folder);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return folderList;
	}
	
	public FolderTreeStructure getCurrentProDocsFolders(){
		FolderTreeStructure folderList = new FolderTreeStructure();
		// Only rows with a positive maptreeid are returned; after resetTreeMap sets maptreeid to 0
		// this tree is empty until folders are written again with a positive value.
		Cursor cursor = database
				.rawQuery("SELECT * FROM ProDocFolders WHERE maptreeid>0 ORDER BY folderid", null);
		try {
			if (cursor.moveToFirst()) {
				do {
					DocsFolder folder = getDocsFolderFromCursorWithSyncAndFav(cursor);
					folderList.add(folder);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return folderList;
	}
	
	
	public FolderTreeStructure getThreeLevelTree(long treeId, int treeLevel)
	{
		FolderTreeStructure folderList = new FolderTreeStructure();
		// Three selects are joined by UNION: the folder whose folderid is treeId, its direct
		// children, and level treeLevel+2 rows whose parent's parentid is treeId. For treeId 5 and
		// treeLevel 1 that gives folder 5, every row with parentid 5, and level-3 rows under those
		// children. UNION drops identical rows, and the final ORDER BY sorts the combined result
		// by folderid. The explicit column list fixes the positions the cursor readers expect.
		Cursor cursor = database
			.rawQuery("SELECT id, maptreeid, parentname, parentid, level, timestamp, name, productid, type, synctimemillis, hashcode, url, baseurl, synchronized, favorite, folderid, synchronizable, updated FROM ProDocFolders WHERE folderid="+treeId
				+" UNION SELECT id, maptreeid, parentname, parentid, level, timestamp, name, productid, type, synctimemillis, hashcode, url, baseurl, synchronized, favorite, folderid, synchronizable, updated FROM ProDocFolders WHERE parentid="+treeId
				+" UNION SELECT a.id, a.maptreeid, a.parentname, a.parentid, a.level, a.timestamp, a.name, a.productid, a.type, a.synctimemillis, a.hashcode, a.url, a.baseurl, a.synchronized, a.favorite, a.folderid, a.synchronizable, a.updated FROM ProDocFolders AS a INNER JOIN ProDocFolders AS b ON a.parentid = b.folderid WHERE a.level="+treeLevel+"+2 AND b.parentid="+treeId+" ORDER BY a.folderid", null);
	
		try {
			if (cursor.moveToFirst()) {
				do {
					DocsFolder folder = getDocsFolderFromCursorWithSyncAndFav(cursor);					
					folderList.add(folder);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return folderList;
	}
	
	public DocsFolder getProDocsFolder(long folderid, boolean excludeSynched) {
		DocsFolder folder = null;
		ArrayList<DocsFolder> folderList = new ArrayList<DocsFolder>();
		String syncStr = excludeSynched ? "AND synchronized = 0 " : "" ;
		Cursor cursor = database
				.rawQuery("SELECT * FROM ProDocFolders WHERE folderid=" + folderid + " " + syncStr, null);

		try {
			// Every matching row is read and the last one wins; with no match the method returns
			// null.
			if (cursor.moveToFirst()) {
				do {
					folder = getDocsFolderFromCursorWithSyncAndFav(cursor);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return folder;
	}

	public DocsFolder getProDocsFolderByMapTreeId(long mapTreeId, boolean excludeSynched) {
		DocsFolder folder = null;
		ArrayList<DocsFolder> folderList = new ArrayList<DocsFolder>();
		String syncStr = excludeSynched ? "AND synchronized = 0" : "" ;
		Cursor cursor = database
				.rawQuery("SELECT * FROM ProDocFolders WHERE maptreeid=" + mapTreeId + " " + syncStr + " ORDER BY folderid ", null);

		try {
			if (cursor.moveToFirst()) {
				do {
					folder = getDocsFolderFromCursorWithSyncAndFav(cursor);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return folder;
	}
	public DocsFolder getProDocsFolderByFavMapId(long favMapId, boolean excludeSynched) {
		DocsFolder folder = null;
		ArrayList<DocsFolder> folderList = new ArrayList<DocsFolder>();
		String syncStr = excludeSynched ? "AND synchronized = 0" : "" ;
		Cursor cursor = database
				.rawQuery("SELECT * FROM ProDocFolders WHERE id=" + favMapId + " " + syncStr, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					folder = getDocsFolderFromCursorWithSyncAndFav(cursor);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return folder;
	}

	public DocsFolder getProDocsFolderByName(String folderName, boolean excludeSynched) {
		DocsFolder folder = null;
		ArrayList<DocsFolder> folderList = new ArrayList<DocsFolder>();
		String syncStr = excludeSynched ? "AND synchronized = 0 " : "" ;
		Cursor cursor = database
				.rawQuery("SELECT * FROM ProDocFolders WHERE name=? " + syncStr, new String[]{String.valueOf(folderName)});

		try {
			if (cursor.moveToFirst()) {
				do {
					folder = getDocsFolderFromCursorWithSyncAndFav(cursor);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return folder;
	}

	public void resetTreeMap(){
		ContentValues cv = new ContentValues();
		cv.put("maptreeid", 0);
		// The condition folderid>=0 covers every row with a non-negative folderid and sets its
		// maptreeid to 0.
		database.update(DatabaseManager.PRODOCFOLDERS_TABLENAME, cv, "folderid>=0", null);	
	}
	
	public void resetFavTreeMap(){
		ContentValues cv = new ContentValues();
		cv.put("id", 0);
		// Clears the favorite map id in the id column for the same rows, so a lookup by a nonzero
		// favMapId then finds none of them.
		database.update(DatabaseManager.PRODOCFOLDERS_TABLENAME, cv, "folderid>=0", null);	
	}
	
	/**
	 * Writes the flag to every row with this folder's name, sets it on the passed object too, and
	 * returns that same object.
	 */
	public DocsFolder updateSynchronizable(DocsFolder folder, boolean isSynchronizable){
		ContentValues cv = new ContentValues();
		cv.put("synchronizable", isSynchronizable == true ? 1 : 0);
		folder.setSynchronizable(isSynchronizable);		
		String where = "name=?";
		database.update(DatabaseManager.PRODOCFOLDERS_TABLENAME, cv, where, new String[]{String.valueOf(folder.getName())});
		return folder;
	}
	
	/**
	 * Case-insensitive match on folder names already collected; the tree is linked by parent name,
	 * not by parent id.
	 */
	private boolean parentInSubTree(String parent)
	{
		for(DocsFolder folder : subTree)
		{ 
			if(parent.equalsIgnoreCase(folder.getName())){
				return true;
			}
		}
		return false;
		
	}
		
	public FolderTreeStructure getSubTree(DocsFolder folder){
		subTree = new FolderTreeStructure();
		subTree.add(folder);
		// Candidates are rows deeper than the folder, in folderid order, and a row joins when its
		// parent name matches one already collected. So a grandchild is found only if its parent's
		// row comes earlier in that order: under a level-1 folder, a level-3 row joins once its
		// level-2 parent has been added.
		Cursor cursor = database.rawQuery("SELECT * FROM ProDocFolders WHERE level>"+folder.getLevel()+" ORDER BY folderid", null);
		try {
			if (cursor.moveToFirst()) {
				do {
					DocsFolder newFolder = getDocsFolderFromCursorWithSyncAndFav(cursor);	
					if(parentInSubTree(newFolder.getParentFolder())) subTree.add(newFolder);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
				
		return subTree;
	}
	
	public void setSubTreeSynchronizable(DocsFolder folder, final boolean isSynchronizable){
		// The subtree must be built first; it begins with the folder itself, so the loop covers
		// that folder again after the direct update.
		FolderTreeStructure tree = this.getSubTree(folder);
		this.updateSynchronizable(folder, isSynchronizable);
		for(DocsFolder subfolder : tree){
			this.updateSynchronizable(subfolder, isSynchronizable);
		}
	}
	
	public DocsFolder updateFavorite(DocsFolder folder, boolean isFavorite){
		ContentValues cv = new ContentValues();
		cv.put("favorite", isFavorite == true ? 1 : 0);
		folder.setFavorite(isFavorite);
		
		String where = "name=?";
		database.update(DatabaseManager.PRODOCFOLDERS_TABLENAME, cv, where, new String[]{String.valueOf(folder.getName())});
		return folder;
	}
	
	public DocsFolder setFolderNewUpdateReady(DocsFolder folder, boolean newUpdate){
		// Only non-FOLDER types carry the updated flag; a FOLDER is returned unchanged and nothing
		// is written.
		if(folder.getFolderType() != DocsFolder.FolderType.FOLDER){
			ContentValues cv = new ContentValues();
			cv.put("updated", newUpdate == true ? 1 : 0);
			folder.setNewUpdateReady(newUpdate);		
			String where = "name=?";
			database.update(DatabaseManager.PRODOCFOLDERS_TABLENAME, cv, where, new String[]{String.valueOf(folder.getName())});
			
		}
		return folder;
	}
	
	public boolean isNewUpdateReadyInSubTree(DocsFolder folder){
		// True when the subtree, the starting folder included, holds at least one non-FOLDER entry
		// with its update flag set. The starting folder's flag comes from the passed object, the
		// others from the database.
		FolderTreeStructure subTree = getUpdateListInSubTree(folder);
		return (subTree != null && subTree.size() > 0) ? true : false; 
	}
	
	public FolderTreeStructure getUpdateListInSubTree(DocsFolder folder){
		FolderTreeStructure folderSubTreeList = this.getSubTree(folder);
		FolderTreeStructure updatedSubFolderList = new FolderTreeStructure();
		int updatedFolders = 0;
		for(DocsFolder subFolder : folderSubTreeList){
			// Plain FOLDER entries are skipped even if flagged, in line with
			// setFolderNewUpdateReady, which never sets the flag for them.
			if(subFolder.isNewUpdateReady() && subFolder.getFolderType() != DocsFolder.FolderType.FOLDER) {
				updatedFolders++;
				updatedSubFolderList.add(subFolder);
			}
		}
		return updatedSubFolderList;
	}
	/**
	 * Both strings are stored as given; getSyncHistory later parses them as SyncList JSON, so they
	 * are expected to be JSON of that shape.
	 */
	public void insertSyncList( String syncList, String errorList){
		ContentValues cv = new ContentValues();
		cv.put("timestamp", ProAppDate.getCurrentTimeInMillis());
		cv.put("fileschanged", syncList);
		cv.put("errorlist", errorList);
		database.insert(DatabaseManager.SYNC_TABLENAME, null, cv);
	}
	
	public SyncHistory getSyncHistory(){
		SyncHistory syncHistoryList = new SyncHistory();		
		// Oldest entries first; columns are read by position as id 0, timestamp 1, files changed 2
		// and error list 3.
		Cursor cursor = database.rawQuery("SELECT * FROM AvioSyncTable ORDER BY timestamp", null);
		// This date format applies to any date fields Gson meets while parsing each SyncList.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		try {
			if (cursor.moveToFirst()) {
				do {
					SyncInfo sync = new SyncInfo();
					sync.setId( cursor.getInt(0));
					sync.setTimestamp( cursor.getLong(1));
					SyncList syncList = gson.fromJson(cursor.getString(2), SyncList.class);
					sync.setFilesChangedList(syncList);
					SyncList errorList = gson.fromJson(cursor.getString(3), SyncList.class);
					sync.setErrorDocFiles(errorList);					
					syncHistoryList.add( sync );
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}		
		return syncHistoryList;
	}

	
	/**
	 * favoriteTreeId comes from column 0 (id). The folder keeps its sync flags, as the tree build
	 * writes it back, and favorite is forced to true.
	 */
	public ProFavoritesList getFavorites(boolean excludeSynched) {
		// Every row with favorite=1 is returned with no ORDER BY; productid from column 7 goes to
		// the Favorite as well as to its folder.
		ProFavoritesList favoriteList = new ProFavoritesList();
		Cursor cursor = database
				.rawQuery("SELECT * FROM ProDocFolders WHERE favorite=1", null);
		try {
			if (cursor.moveToFirst()) {
				do {
					Favorite favorite = new Favorite();
					favorite.setFavoriteTreeId(cursor.getLong(0));
					favorite.setProductId(cursor.getInt(7));
					DocsFolder folder = getDocsFolderFromCursorWithSyncAndFav(cursor);
					folder.setFavorite(true);
					favorite.setFolderData(folder);
					favoriteList.add( favorite );
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return favoriteList;
	}
	
	public FolderTreeStructure getFavoritesAsDocsFolders() {
		// The tree keeps the favorites' query order and holds the same DocsFolder objects the
		// Favorite entries carry.
		ProFavoritesList favorites = this.getFavorites(false);
		FolderTreeStructure tree = new FolderTreeStructure();
		DocsFolder folder;
		for(Favorite favorite : favorites)
		{
			folder = favorite.getFolderData();
			tree.add(folder);
		}
		return tree;
	}
	
	
	
	
}
