package com.galvetec.xapie.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvetec.xapie.core.LuaConverter;
import com.galvetec.xapie.core.LuaExport;
import com.galvetec.xapie.core.LuaObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

/**
 * XADatabase class.
 */
public class XADatabase extends LuaObject {

	/**
	 * Wraps one readable SQLiteDatabase, opened in the constructor, that all queries, updates and
	 * transactions share.
	 */
	private final String TAG = this.getClass().getSimpleName();

	private Context context;

	private DBTask dbTask;
	private XAPIE_SQLiteDatabase xaDatabase;
	private SQLiteDatabase database;

	@SuppressWarnings("unused")
	private String databaseName;

	/**
	 * Constructor for the XADatabase object
	 * 
	 * @param context
	 *            The X context being used
	 * @param databaseName
	 *            The name of the database to connect to
	 */
	public XADatabase(Context context, String databaseName) {
		this.context = context;
		// The helper must be set before getDatabase is called on it. The DBTask then uses the same
		// connection.
		this.setXADatabase(new Default_XASQLiteDatabase(context, databaseName));
		this.database = xaDatabase.getDatabase();
		this.databaseName = databaseName;
		dbTask = new DBTask(this.database);

	}

	/**
	 * Gets the database used by this XADatabase.
	 * 
	 * @return The XADatabase for this XADatabase
	 */
	public XAPIE_SQLiteDatabase getXADatabase() {
		return xaDatabase;
	}

	/**
	 * Sets the database of this XADatabase.
	 * 
	 * @param database
	 *            The database used by this XADatabase
	 */
	public void setXADatabase(XAPIE_SQLiteDatabase database) {
		this.xaDatabase = database;
	}

	@LuaExport
	public void close() {
	}

	/**
	 * Makes a query to the database.
	 * 
	 * @param luaDatabase
	 *            Not used
	 * @param queryStatement
	 *            The query statement to run
	 * @return Always null
	 */
	@LuaExport
	public LuaUserdata query(LuaUserdata luaDatabase, LuaString queryStatement) {
		// The returned cursor is closed at once; this overload only runs the statement.
		this.database.rawQuery(queryStatement.tojstring(), null).close();
		return null;
	}

	@SuppressLint("NewApi")
	@LuaExport
	public LuaUserdata query(LuaString queryStatement, LuaTable table) {
		// The parameter table has the same shape DBTask expects: a list of tables, each with a
		// "value" field that is bound as a string.
		List<String> selectionArgs = new ArrayList<String>();
		if (table != null && table.keyCount() > 0) {
			@SuppressWarnings("unchecked")
			List<HashMap<String, Object>> clauses = (List<HashMap<String, Object>>) LuaConverter.fromLuaTable(table);
			for (Map<String, Object> values : clauses) {
				selectionArgs.add("" + values.get("value"));
			}
		}
		Cursor cursor = null;
		try {
			// An empty list passes null so that a statement without placeholders still runs.
			if (selectionArgs.size() > 0)
				cursor = this.database.rawQuery(queryStatement.tojstring(), selectionArgs.toArray(new String[selectionArgs.size()]));
			else
				cursor = this.database.rawQuery(queryStatement.tojstring(), null);

		} catch (Exception e) {
			// A failing query, such as one naming a missing table, is passed on with its cause.
			e.printStackTrace();
			throw e;
		}
		return new XAResultSet(queryStatement.tojstring(), cursor.getColumnNames(), cursor).touserdata();
	}

	/**
	 * Maps a column's storage type to a Java value. BLOB columns are read back as Java-serialized
	 * objects, the counterpart of toByteArray.
	 */
	private Object parseTypeAndReturnObject(int dataType, Cursor cursor, int column) {
		switch (dataType) {
		case Cursor.FIELD_TYPE_INTEGER: {
			return cursor.getInt(column);
		}
		case Cursor.FIELD_TYPE_FLOAT: {
			return cursor.getFloat(column);
		}
		case Cursor.FIELD_TYPE_STRING: {
			return cursor.getString(column);
		}
		case Cursor.FIELD_TYPE_BLOB: {
			ByteArrayInputStream in = new ByteArrayInputStream(cursor.getBlob(column));
			ObjectInputStream is = null;
			try {
				is = new ObjectInputStream(in);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				return is.readObject();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		case Cursor.FIELD_TYPE_NULL: {
			return null;
		}
		default: {
			return null;
		}
		}
	}

	@LuaExport
	public void queryWithBlock(LuaFunction luaFunction, LuaString sqlStatement, LuaTable table) {
		// A null or empty table goes to the two-argument form. There convertToList yields null, so
		// no arguments are bound.
		if (table == null || table.keyCount() == 0) {
			this.queryWithBlock(luaFunction, sqlStatement);
		} else {
			DBStatement stmt = new DBStatement(sqlStatement.tojstring(), table);
			XAResultSet result = null;
			try {
				// Only statements starting with SELECT produce a result; anything else returns
				// null and the function is never called.
				result = (XAResultSet) this.dbTask.executeStatement(stmt);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (luaFunction != null && result != null) {
				if (!result.isCursorEmpty().toboolean()) {
					// The function is called once per row, before the cursor moves on, so it must
					// read the row during the call; the cursor is closed once all rows are read.
					while (result.hasCursorMoreRows().toboolean()) {
						luaFunction.call(result.touserdata());
						result.nextRow();
					}
				}
				result.close();
			}
		}

	}

	/**
	 * Runs a query block on the result of a query statement. Is run multiple
	 * times until the last result is found.
	 * 
	 * @param luaFunction
	 *            The function to run on the result from the query
	 * @param sqlStatement
	 *            The text version of the query statement to be run
	 */
	@LuaExport
	public void queryWithBlock(LuaFunction luaFunction, LuaString sqlStatement) {
		DBStatement stmt = new DBStatement(sqlStatement.tojstring(), new LuaTable());
		XAResultSet result = null;
		try {
			result = (XAResultSet) this.dbTask.executeStatement(stmt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (luaFunction != null && result != null) {
			if (!result.isCursorEmpty().toboolean()) {
				while (result.hasCursorMoreRows().toboolean()) {
					luaFunction.call(result.touserdata());
					result.nextRow();
				}
			}
			result.close();
		}
	}

	/**
	 * The function receives only the result of the first row. It is skipped when there are no rows
	 * or the statement is not a query.
	 */
	@LuaExport
	public void queryOneWithBlock(LuaFunction luaFunction, LuaString sqlStatement, LuaTable table) {

		DBStatement stmt = new DBStatement(sqlStatement.tojstring(), table);
		XAResultSet result = null;
		try {
			result = (XAResultSet) this.dbTask.executeStatement(stmt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (luaFunction != null && result != null) {
			if (!result.isCursorEmpty().toboolean()) {
				luaFunction.call(result.touserdata());
			}
			result.close();
		}

	}

	@LuaExport
	public LuaBoolean update(LuaString sqlStatement) {
		// Returns true whatever the outcome; an IOException is only printed.
		DBStatement stmt = new DBStatement(sqlStatement.tojstring(), null);
		try {
			this.dbTask.executeStatement(stmt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return LuaValue.valueOf(true);
	}

	@LuaExport
	public LuaBoolean update(LuaString sqlStatement, LuaTable table) {
		DBStatement stmt = new DBStatement(sqlStatement.tojstring(), table);
		try {
			this.dbTask.executeStatement(stmt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return LuaValue.valueOf(true);
	}

	/**
	 * An "integer" value must arrive as a Double and is truncated to an int. "text" and "string"
	 * are stored alike, and any other type name leaves cv unchanged.
	 */
	private ContentValues parseAndInsertContentValue(ContentValues cv, String columnName, String dataType, Object objectToInsert) {
		if (dataType.equalsIgnoreCase("integer")) {
			cv.put(columnName, ((Double) objectToInsert).intValue());
		} else if (dataType.equalsIgnoreCase("text")) {
			cv.put(columnName, (String) objectToInsert);
		} else if (dataType.equalsIgnoreCase("string")) {
			cv.put(columnName, (String) objectToInsert);
		} else if (dataType.equalsIgnoreCase("blob")) {
			cv.put(columnName, toByteArray(objectToInsert));
		}
		return cv;

	}

	/**
	 * Returns null when serialization fails.
	 */
	private byte[] toByteArray(Object object) {
		byte[] result = null;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			ObjectOutputStream o = new ObjectOutputStream(b);
			o.writeObject(object);
			result = b.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/* Transaction Support for this database */

	/**
	 * Begins a transaction for the database.
	 */
	@LuaExport
	public void beginTransaction() {
		// The transaction is on the shared connection, so every statement from this object until
		// commit or rollback is part of it.
		this.database.beginTransaction();
	}

	/**
	 * Commits a transaction for the database.
	 */
	@LuaExport
	public void commit() {
		// Marking success before ending keeps the changes. Outside a transaction this does
		// nothing.
		if (this.database.inTransaction()) {
			this.database.setTransactionSuccessful();
			this.database.endTransaction();
		}

	}

	/**
	 * Executes a rollback on the database.
	 */
	@LuaExport
	public void rollback() {
		if (this.database.inTransaction()) {
			// Ending without marking success discards the transaction's changes.
			this.database.endTransaction();
		}
	}

	@LuaExport
	public LuaInteger lastInsertNewsRowId() {
		return lastInsert("news");
	}

	private LuaInteger lastInsert(String tableName) {
		// The table name is joined into the SQL text, not bound. The row with the largest ID is
		// taken, and its "id" column is returned.
		DBStatement stmt = new DBStatement("SELECT * FROM " + tableName + " WHERE ID = (SELECT MAX(ID)  FROM " + tableName + ")", new LuaTable());
		XAResultSet result = null;
		try {
			result = (XAResultSet) this.dbTask.executeStatement(stmt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		LuaInteger maxId = result.intForColumn(LuaValue.valueOf("id"));
		result.close();
		return maxId;
	}

	@LuaExport
	public LuaInteger lastInsertEventsRowId() {
		return lastInsert("events");
	}

	@LuaExport
	public LuaString __toString() {
		return LuaValue.valueOf("XADatabase [context=" + context + ", TAG=" + TAG + ", xaDatabase=" + xaDatabase + ", database=" + database + "]");
	}

	@LuaExport
	public void __gc() {
	}

}
