package com.galvetec.xapie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The open helper XADatabase works through; a subclass says which database getDatabase opens.
 */
public abstract class XAPIE_SQLiteDatabase extends SQLiteOpenHelper {

	public XAPIE_SQLiteDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public abstract SQLiteDatabase getDatabase();
}
