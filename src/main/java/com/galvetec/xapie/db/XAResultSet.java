package com.galvetec.xapie.db;

import android.database.Cursor;

import com.galvetec.xapie.core.LuaExport;
import com.galvetec.xapie.core.LuaObject;
import com.galvetec.xapie.system.XAData;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaNumber;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

public class XAResultSet extends LuaObject {

	//Class to encapsulate all functions for a Lua class to be used 
	// at the Domain level layer

	private final String TAG = this.getClass().getSimpleName();

	private Cursor cursor;
	private String[] columnNames;
	private String query;
	private boolean nextCalled;

	public XAResultSet(DBStatement stmt) {

	}

	/**
	 * A non-empty cursor is moved to its first row, so reads work before any call to next.
	 */
	public XAResultSet(String theQuery, String[] columnNames, Cursor c) {
		this.columnNames = columnNames;
		query = theQuery;
		cursor = c;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
	}

	public int getCursorSize() {
		return this.cursor.getCount();
	}

	@LuaExport
	public LuaBoolean hasCursorMoreRows() {
		// Stays true until the cursor has moved past its last row.
		return LuaValue.valueOf(!cursor.isAfterLast());
	}

	/**
	 * A null cursor also counts as empty.
	 */
	@LuaExport
	public LuaBoolean isCursorEmpty() {
		// returns TRUE if the cursor is empty
		return LuaValue.valueOf(this.cursor == null ? true : ((this.cursor.getCount() <= 0) ? true : false));
	}

	@LuaExport
	public LuaInteger nextRow() {
		// Advances first and returns the new position; with 3 rows, a move from row 2 returns 3,
		// past the end. Gives -1 for a null or empty cursor.
		if (cursor != null && this.getCursorSize() > 0) {
			this.cursor.moveToNext();
			return LuaInteger.valueOf(this.cursor.getPosition());
		}
		return LuaInteger.valueOf(-1);
	}

	@LuaExport
	public LuaInteger columnCount() {
		return LuaInteger.valueOf(cursor.getColumnCount());
	}

	@LuaExport
	public String query() {
		return query;
	}

	@LuaExport
	public LuaBoolean next() {
		// The first call stays on the first row, where the constructor put the cursor, so a loop
		// that calls next before each read reads every row. False once past the last row, or when
		// there is no cursor.
		if (cursor != null && !nextCalled) {
			nextCalled = true;
			return LuaBoolean.valueOf(cursor.getCount() > 0);
		}
		return cursor != null ? LuaBoolean.valueOf(cursor.moveToNext()) : LuaBoolean.FALSE;
	}

	/**
	 * Releases the cursor; the result set cannot be read after this.
	 */
	@LuaExport
	public void close() {
		if (cursor != null) {
			cursor.close();
		}
	}

	@LuaExport
	public int columnIndexForName(LuaString fieldName) {
		// Searches the names given to the constructor, ignoring case, not the cursor's own
		// columns; -1 when none match.
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equalsIgnoreCase(fieldName.tojstring())) {

				return (i);
			}
		}
		return -1;
	}

	@LuaExport
	public LuaInteger intForColumn(LuaString fieldName) {
		// returns 0 if the value cannot be read
		int columnIdx;
		try {
			// Any failure, including an unknown column, yields 0.
			columnIdx = cursor.getColumnIndex(fieldName.tojstring());
			return LuaInteger.valueOf(cursor.getInt(columnIdx));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return LuaInteger.valueOf(0);
	}

	@LuaExport
	public int intForColumnIndex(int columnIdx) {
		// add in checks for index exists within result set.
		return columnIdx < 0 ? 0 : cursor.getInt(columnIdx);
	}

	@LuaExport
	public LuaNumber longForColumn(LuaString aField) {
		// TODO test result set is valid
		return LuaValue.valueOf(cursor.getLong(cursor.getColumnIndex(aField.tojstring())));
	}

	@LuaExport
	public long longForColumnIndex(int columnIdx) {
		// add in checks for index exists within result set.
		return columnIdx < 0 ? 0 : cursor.getLong(columnIdx);
	}

	@LuaExport
	public LuaBoolean boolForColumn(LuaString aField) {
		// TODO test result set is valid
		return LuaValue.valueOf(cursor.getInt(cursor.getColumnIndex(aField.tojstring())) > 0);
	}

	@LuaExport
	public LuaBoolean boolForColumnIndex(int columnIdx) {

		// add in checks for index exists within result set.
		return LuaValue.valueOf(columnIdx >= 0 ? (cursor.getInt(columnIdx) == 1 ? true : false) : false);
	}

	@LuaExport
	public LuaNumber doubleForColumn(LuaString aField) {
		// TODO test result set is valid
		return LuaValue.valueOf(cursor.getDouble(cursor.getColumnIndex(aField.tojstring())));
	}

	@LuaExport
	public double doubleForColumnIndex(int columnIdx) {

		// add in checks for index exists within result set.
		return columnIdx < 0 ? 0 : cursor.getDouble(columnIdx);
	}

	@LuaExport
	public LuaValue stringForColumn(LuaString aField) {
		// TODO test result set is valid
		String s;
		try {
			s = cursor.getString(cursor.getColumnIndex(aField.tojstring()));

		} catch (Exception e) {
			// Any read failure becomes a bare NullPointerException, and the original cause is
			// dropped.
			throw new NullPointerException();
		}
		// A NULL value reads as nil.
		return s == null ? LuaValue.NIL : LuaString.valueOf(s);
	}

	@LuaExport
	public LuaValue stringForColumnIndex(int columnIdx) {

		// add in checks for index exists within result set. A NULL value reads as nil.
		return columnIdx < 0 ? LuaString.valueOf("") : (cursor.isNull(columnIdx) ? LuaValue.NIL : LuaString.valueOf(cursor.getString(columnIdx)));
	}

	@LuaExport
	public LuaUserdata dataForColumn(LuaString aField) {
		// TODO test result set is valid
		columnIndexForName(aField);
		return new XAData(cursor.getBlob(cursor.getColumnIndex(aField.tojstring()))).touserdata();
	}

	@LuaExport
	public XAData dataForColumnIndex(int columnIdx) {
		// add in checks for index exists within result set.
		return columnIdx < 0 ? null : new XAData(cursor.getBlob(columnIdx));
	}

	@LuaExport
	public LuaValue imageForColumn(LuaString aField) {
		// TODO test result set is valid
		return LuaValue.NIL;
	}
}
