/*
 * Exposes a Lua library named XAPIE.DB whose static functions open databases by name and return
 * them to Lua as userdata. The open and openQueue functions prepare names the same way: a trailing
 * .sqlite3 is stripped, then the name is placed under databasePath if setDatabaseDirectory has
 * moved that path away from databaseRoot. The database field is shared and is replaced by each
 * open or openQueue, so setDatabaseDirectory must run before the open it should affect.
 */
package com.galvetec.xapie.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;

import java.io.File;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

@SuppressLint("NewApi")
public class XADatabaseLib extends LuaLibrary {

	// Class to encapsulate all functions for a Lua class to be used
	// at the Domain level layer

	private final String TAG = this.getClass().getSimpleName();

	private XADatabase sqLiteDatabase;
	private String databaseRoot;
	/**
	 * Starts equal to databaseRoot, and open and openQueue compare the two; while they stay equal,
	 * names are passed on without a directory.
	 */
	private String databasePath;
	private XADatabase database;

	public XADatabaseLib(Context c) {
		super(c);
		this.databaseRoot = "defaultdatabase";
		this.databasePath = "defaultdatabase";
	}

	public XADatabaseLib(Context c, String databaseRoot) {
		super(c);
		this.databaseRoot = databaseRoot;
		this.databasePath = databaseRoot;
	}

	@Override
	protected String getLibraryName() {
		return "XAPIE.DB";
	}

	@LuaExportStatic
	public LuaUserdata openFromResource(LuaString databaseName) {
		return null;
	}

	/**
	 * The metatable key is an underscore plus the library name, giving _XAPIE.DB with the value
	 * SQLiteDatabase.
	 */
	@LuaExportStatic
	private LuaUserdata convertToUserdata(Object convertableUserdata) {
		LuaTable t = new LuaTable();
		StringBuilder sb = new StringBuilder();
		sb.append("_");
		sb.append(getLibraryName());
		t.set(sb.toString(), "SQLiteDatabase");
		LuaUserdata ud = new LuaUserdata(convertableUserdata);

		ud.setmetatable(t);
		return ud;
	}

	@LuaExportStatic
	public LuaUserdata open(LuaString databaseName) {
		// replace .sqlite3 if exist

		String dbStrName = databaseName.tojstring();
		// For example, notes.sqlite3 becomes notes; because replace removes every occurrence,
		// x.sqlite3.sqlite3 becomes x.
		if (dbStrName.endsWith(".sqlite3")) {
			dbStrName = dbStrName.replace(".sqlite3", "");
		}
		// After setDatabaseDirectory the database goes in that directory.
		if (!databasePath.equals(databaseRoot)) {
			// With databasePath at Documents/reports, the name notes becomes
			// Documents/reports/notes.
			dbStrName = new File(databasePath, dbStrName).getPath();
		}
		// Each open replaces the shared database field.
		database = new XADatabase(context, dbStrName);
		return database.touserdata();
	}

	@LuaExportStatic
	public LuaUserdata openInMemoryDatabase() {
		// A database without a name is held in memory.
		return new XADatabase(context, null).touserdata();
	}

	@LuaExportStatic
	public void openTemporaryDatabase() {

	}

	@LuaExportStatic
	public LuaBoolean setDatabaseDirectory(LuaString dirName) {
		File theDir;
		// From KitKat on, the name is resolved under the public Documents directory; older
		// releases use the root of external storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			theDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), dirName.tojstring());
		} else {
			theDir = new File(Environment.getExternalStorageDirectory(), dirName.tojstring());

		}
		LuaBoolean lb;
		// Only an existing directory is accepted and none is created; on FALSE, databasePath keeps
		// its earlier value.
		if (theDir.exists()) {
			databasePath = theDir.getPath();
			lb = LuaValue.TRUE;
		} else
			lb = LuaValue.FALSE;
		return lb;
	}

	@LuaExportStatic
	public LuaUserdata openQueue(LuaString databaseName, LuaInteger databaseVersion, LuaFunction luaFunction) {
		String dbStrName = databaseName.tojstring();
		if (dbStrName.endsWith(".sqlite3")) {
			dbStrName = dbStrName.replace(".sqlite3", "");
		}
		if (!databasePath.equals(databaseRoot)) {
			dbStrName = new File(databasePath, dbStrName).getPath();
		}
		database = new XADatabase(context, dbStrName);

		// The callback receives the version and the database before the queue is built, so its
		// changes are done before the queue is returned.
		luaFunction.call(databaseVersion, database.touserdata());
		return new XAQueue(database).touserdata();
	}

	@LuaExportStatic
	public void openQueueFromResource() {

	}

	@LuaExportStatic
	public LuaUserdata openQueueWithInMemoryDatabase() {
		return new XADatabase(context, null).touserdata();
	}

	@LuaExportStatic
	public void openQueueWithTemporaryDatabase() {

	}

	@LuaExportStatic
	public LuaString __toString() {
		return LuaString.valueOf("XADatabaseLib [sqLiteDatabase=" + sqLiteDatabase + ", databaseRoot=" + databaseRoot + ", databasePath=" + databasePath + ", TAG=" + TAG + ", database=" + database + "]");
	}

}
