package com.galvetec.xapie.db;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvetec.xapie.core.LuaConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.LuaTable;

/**
 * Executes DBStatements against an SQLite database.
 */
public class DBTask {

	private SQLiteDatabase database;
	private Object listener = null;

	/**
	 * Argument type names that interpretType compares against, ignoring case.
	 */
	public enum SqlArgType {
		TEXT("text"), INTEGER("int"), BLOB("blob");

		private String string;

		SqlArgType(String string) {
			this.string = string;
		}

		@Override
		public String toString() {
			return string;
		}
	}

	/**
	 * Constructor for the DBTask object.
	 * 
	 * @param database
	 *            The database to be used for getting the data
	 */
	public DBTask(SQLiteDatabase database) {
		this.database = database;
		this.listener = null;
	}

	public DBTask(SQLiteDatabase database, DatabaseAsyncTask.ReadyListener listener) {
		this.database = database;
		this.listener = listener;
	}

	/**
	 * Only QUERY returns something, an XAResultSet. Other types and a null statement return null.
	 * The type must not be null, because a switch on a null enum throws NullPointerException.
	 */
	public Object executeStatement(DBStatement stmt) throws IOException {
		if (stmt != null) {
			switch (stmt.getType()) {
			case QUERY:
				return executeQuerySql(stmt);

			case UPDATE:
				executeUpdateSql(stmt);
				break;
			case INSERT:
				executeUpdateSql(stmt);
				break;
			case CREATE:
				executeOtherSql(stmt);
				break;
			case ALTER:
				executeOtherSql(stmt);
				break;
			case DROP:
				executeOtherSql(stmt);
				break;
			case DELETE:
				executeUpdateSql(stmt);
				break;
			}
		}
		return null;
	}

	/**
	 * UPDATE, INSERT and DELETE statements bind the parameter table's values.
	 */
	private void executeUpdateSql(DBStatement queryStatement) {
		LuaTable pList = queryStatement.getParameterList();
		String sql = queryStatement.getSqlStatement();
		String[] argList = convertToList(pList);
		if (argList == null)
			database.execSQL(sql);
		else
			database.execSQL(sql, argList);
	}

	/**
	 * Executes a non query statement without parameters.
	 * 
	 * @param queryStatement
	 *            The statement to be run
	 */
	private void executeOtherSql(DBStatement queryStatement) {
		// Any parameter table is ignored here, so the SQL must have no placeholders.
		database.execSQL(queryStatement.getSqlStatement());
	}

	/**
	 * Converts a Lua table of parameter entries into an array of their values.
	 * 
	 * @param table
	 *            The Lua table holding the parameters
	 * @return The parameter values, or null when the table is null or empty
	 */
	@SuppressWarnings("unchecked")
	private String[] convertToList(LuaTable table) {
		// Each entry must be a table with a "value" field. Values are turned into strings by
		// concatenation, so an entry without "value" binds the text "null".
		if (table != null && table.keyCount() > 0) {
			List<String> values = new ArrayList<String>();
			List<HashMap<String, Object>> clauses = (List<HashMap<String, Object>>) LuaConverter.fromLuaTable(table);
			for (Map<String, Object> valuesMap : clauses) {
				values.add("" + valuesMap.get("value"));
			}
			return values.toArray(new String[values.size()]);
		} else {
			return null;
		}
	}

	/**
	 * Returns the entry's "values" field when "type" names a SqlArgType, and null otherwise.
	 */
	private String interpretType(Map valuesMap) {
		String type = (String) valuesMap.get("type");
		String value = (String) valuesMap.get("values");

		if (type.equalsIgnoreCase(SqlArgType.TEXT.toString()) || type.equalsIgnoreCase(SqlArgType.INTEGER.toString())
				|| type.equalsIgnoreCase(SqlArgType.BLOB.toString())) {
			return value;
		} else {
			return null;
		}

	}

	/**
	 * Executes a query statement.
	 * 
	 * @param stmt
	 *            The statement to be run
	 * @return The result object that contains the results of the query
	 */

	@SuppressLint("NewApi")
	public XAResultSet executeQuerySql(DBStatement stmt) {
		LuaTable table = stmt.getParameterList();
		String queryStatement = stmt.getSqlStatement();
		Cursor cursor = null;
		try {
			// A null or empty parameter table passes no bind arguments, so the query must then
			// have no placeholders.
			cursor = database.rawQuery(queryStatement, this.convertToList(table));
		} catch (Exception e) {
			// A failing query, such as one naming a missing table, is passed on with its cause.
			e.printStackTrace();
			throw e;
		}
		String[] columnNames = cursor.getColumnNames();
		return new XAResultSet(queryStatement, columnNames, cursor);
	}

}
