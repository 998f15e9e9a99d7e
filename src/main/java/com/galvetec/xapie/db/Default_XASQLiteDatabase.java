/*
 * Copies a bundled "<name>.sqlite" asset into a databases folder on construction when no copy
 * exists there, and hands out readable databases through the parent helper. The constructor fixes
 * the file location, copyDatabase fills it, and getDatabase(String) can repoint it.
 */
package com.galvetec.xapie.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Default SQLite database helper that copies a bundled database from the
 * assets on first use.
 */
public class Default_XASQLiteDatabase extends XAPIE_SQLiteDatabase {

	private final String TAG = this.getClass().getSimpleName();
	private String databaseName = null;
	private File myPath;
	private Context context;

	public Default_XASQLiteDatabase(Context context,
			String databaseName) {
		// Version is fixed at 1 and onUpgrade only logs, so schema changes are not applied here.
		super(context, databaseName, null, 1);

		this.context = context;
		this.databaseName = databaseName;
		String path = context.getFilesDir().getPath() + context.getApplicationContext().getPackageName() + "/databases/";
		File databaseDir = new File(path);

		// The name gets the ".sqlite" suffix both here and when copyDatabase opens the asset, so
		// the asset must carry the same suffixed name.
		myPath = new File(path + databaseName + ".sqlite");
		// An existing file is never replaced, so a newer asset has no effect once a copy exists. A
		// failed copy is only logged, its partial file removed, and construction still succeeds.
		if (!myPath.exists()) {

			try {
				databaseDir.mkdirs();
				copyDatabase(databaseName);
			} catch (IOException e) {
				Log.e(TAG, "Unable to copy database: " + e);
				myPath.delete();
			}
		}
	}

	public File getDBFilePath() {
		return myPath;
	}

	public void setDBFilePath(File myPath) {
		this.myPath = myPath;
	}

	public String getDefaultDatabasePath(String databaseName) {
		return context.getFilesDir().getPath() + context.getApplicationContext().getPackageName() + "/databases/" + databaseName + ".sqlite";
	}

	public String getDatabasePath() {
		return myPath.getAbsolutePath();
	}

	public void copyDatabase(String databaseName) throws IOException {

		try (InputStream myinput = context.getApplicationContext().getAssets().open(databaseName + ".sqlite");
				OutputStream myoutput = new FileOutputStream(myPath)) {
			byte[] buffer = new byte[1024];
			int length;
			// A read returning 0 or -1 ends the loop; try-with-resources closes both streams even
			// when a read fails, so the constructor can then delete the partial file.
			while ((length = myinput.read(buffer)) > 0) {
				myoutput.write(buffer, 0, length);
			}
		}
	}

	public boolean tableExists(SQLiteDatabase db, String tableName) {
		// True only when exactly one sqlite_master row of type table matches; the cursor is closed
		// before returning.
		Cursor cursor = db.query("sqlite_master", new String[] { "name" }, "type=? AND name=?", new String[] { "table", tableName }, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count == 1;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate");

	}

	@Override
	@SuppressLint("NewApi")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
		Log.d(TAG, "onDowngrade");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade: " + oldVersion + " -> " + newVersion);
	}

	@Override
	public SQLiteDatabase getDatabase() {
		return this.getReadableDatabase();
	}

	public SQLiteDatabase getDatabase(String path) {
		// The name is appended directly, so path needs its trailing separator: "/data/db/" with
		// name "app" gives "/data/db/app.sqlite".
		setDBFilePath(new File(path + databaseName + ".sqlite"));
		return this.getReadableDatabase();
	}

}
