/*
 * Opens the app's SQLite database, seeding it on first run by copying the bundled asset of the
 * same name into the path SQLiteOpenHelper opens. Schema and data therefore come from that file,
 * not from onCreate, which only logs, as does onUpgrade. dbOveridden records whether this
 * construction performed the copy, and tableExists checks sqlite_master for a named table.
 */
package dk.rentanex.proapp.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteManager extends SQLiteOpenHelper {

	public final static int DATABASE_VERSION = 1;
	public final static String DATABASE_NAME = "proappdatabase.sqlite";
	private Context context;
	private File myPath;
	private String databaseName;
	private boolean dbOveridden;
	 private static final String TAG = SQLiteManager.class.getSimpleName();

	public SQLiteManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		this.databaseName = DATABASE_NAME;
		// The copy goes where SQLiteOpenHelper opens the database.
		myPath = context.getDatabasePath(this.databaseName);
		File databaseDir = myPath.getParentFile();

		// On first run, seed the database from the bundled asset
		if (!myPath.exists()) {
			try {
				databaseDir.mkdirs();
				copydatabase();
				dbOveridden = true;
			} catch (IOException e) {
                Log.e(TAG, "Unable to copy database: "+e); 
			}
		}
		else{
			dbOveridden = false;
		}
	}

	/**
	 * Streams the asset in 1024-byte chunks; try-with-resources closes both streams even when a
	 * read or write throws, and the exception then passes to the constructor.
	 */
	private void copydatabase() throws IOException {
		try (InputStream myinput = context.getApplicationContext().getAssets()
				.open(DATABASE_NAME);
				OutputStream myOutput = new FileOutputStream(myPath)) {

			byte[] buffer = new byte[1024];
			int length;
			while ((length = myinput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
		}

	}
	
	public static boolean tableExists(SQLiteDatabase db, String tableName)
	{
	    Cursor cursor = db.query(
	            "sqlite_master",
	            new String[] {"name"}, 
	            "type=? AND name=?", 
	    		new String[] {"table", tableName}, null, null, null, null
	            );

	    // True only when exactly one table entry of that name is found.
	    final int count = cursor.getCount();
	    cursor.close();
	    return count == 1 ? true : false;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate");
	}
	@Override
	@SuppressLint("NewApi")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion ) { 
		super.onDowngrade(db, oldVersion, newVersion);
		Log.d(TAG, "onDowngrade"); 
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any old version below 2 logs "Database upgrade"; neither branch changes the schema.
		if(oldVersion < 2)
		{
			 Log.i(TAG, "Database upgrade");
		}
		else
		{
			Log.d(TAG, "No - UPGRADE");
		}

	}
}
