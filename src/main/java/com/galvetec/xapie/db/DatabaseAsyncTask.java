package com.galvetec.xapie.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.IOException;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

/**
 * DatabaseAsyncTask class.
 */
public class DatabaseAsyncTask extends AsyncTask<DBStatement, Integer, LuaUserdata> {

	private LuaFunction listenerLuaFunction;
	private SQLiteDatabase database;
	private ReadyListener listener;

	/**
	 * This is an inner class, so an instance needs an enclosing DatabaseAsyncTask. taskHasFinished
	 * only wraps its argument as a Lua boolean.
	 */
	public class ReadyListener {
		public LuaBoolean taskHasFinished(boolean status) {
			return LuaValue.valueOf(status);
		}

	}

	/**
	 * Construtor for DatabaseAynchTask object.
	 * 
	 * @param listenerLuaFunction
	 *            The Lua function that is called with the result when the task is complete.
	 * @param database
	 *            The database to run the query on
	 */
	public DatabaseAsyncTask(LuaFunction listenerLuaFunction, SQLiteDatabase database) {
		this.listenerLuaFunction = listenerLuaFunction;
		this.database = database;
		this.listener = null;
	}

	public DatabaseAsyncTask(LuaFunction listenerLuaFunction, SQLiteDatabase database, ReadyListener listener) {
		this.listenerLuaFunction = listenerLuaFunction;
		this.database = database;
		this.listener = listener;
	}

	public void put() {
	}

	/**
	 * Task to be run when the thread is started.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The code that is run in the background. Only the first statement is executed.
	 * 
	 * @param params
	 *            the statements to be performed
	 * @return The result set or null for update statements
	 */
	@Override
	protected LuaUserdata doInBackground(DBStatement... params) {
		synchronized (this) {
			LuaUserdata retVal = null;
			try {
				if (params != null && params.length > 0) {
					// Only params[0] runs, on a new DBTask without a listener. Non-query
					// statements yield null, a query its result set's userdata.
					Object resultSet = new DBTask(database).executeStatement(params[0]);
					retVal = resultSet == null ? null : ((XAResultSet) resultSet).touserdata();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return retVal;
		}
	}

	/**
	 * Performed on the UI thread, not used in here.
	 * 
	 * @param progress
	 *            NA
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	/**
	 * The function to be run on the UI thread after this thread completes. Calls the listener that is attached to the thread.
	 * 
	 * @param result
	 *            Sets the result for the DatabaseAsyncTask
	 */
	@Override
	protected void onPostExecute(LuaUserdata result) {

		// The Lua callback runs only for a non-null result, so updates never reach it. The ready
		// listener is told true either way, even after an IOException in the background step.
		if (this.listenerLuaFunction != null && result != null) {
			this.listenerLuaFunction.call(result);
		}
		if (this.listener != null) {
			this.listener.taskHasFinished(true);
		}
		super.onPostExecute(result);
	}
}
