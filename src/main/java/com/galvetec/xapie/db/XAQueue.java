package com.galvetec.xapie.db;

import android.util.Log;

import com.galvetec.xapie.core.LuaConverter;
import com.galvetec.xapie.core.LuaExport;
import com.galvetec.xapie.core.LuaObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaTable;

public class XAQueue extends LuaObject {

	//Class to encapsulate all functions for a Lua class to be used 
	// at the Domain level layer

	private DatabaseAsyncTask dbTask;

	private XADatabase database;

	public XAQueue(XADatabase database) {
		this.database = database;

	}

	/**
	 * The callback gets the database directly, with no transaction around it.
	 */
	@LuaExport
	public void inDatabase(LuaFunction luaFunction) {
		luaFunction.call(this.database.touserdata());
	}

	@LuaExport
	public void inTransaction(LuaFunction luaFunction) {
		// Commit runs only if the callback returns; an error raised in Lua rolls the transaction
		// back and is passed on.
		this.database.beginTransaction();
		try {
			luaFunction.call(this.database.touserdata());
		} catch (LuaError e) {
			this.database.rollback();
			throw e;
		}
		this.database.commit();
	}

	@LuaExport
	public void catchResultTable(LuaTable luaResult) {
		// logs every key/value pair of the converted result table
		Map res = (Map) LuaConverter.fromLuaTable(luaResult);
		Set resSet = res.keySet();
		// Keys are cast to String, and each value's toString is logged under the "System.out" tag.
		for (Iterator<String> it = resSet.iterator(); it.hasNext(); ) {
			String key = it.next();
			Object value = res.get(key);
			Log.d("System.out", key + " : " + value.toString());
		}
	}

	@LuaExport
	public void inTransaction() {

	}

}
