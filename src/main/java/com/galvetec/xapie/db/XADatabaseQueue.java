package com.galvetec.xapie.db;

import com.galvetec.xapie.core.LuaObject;

/**
 * Holds only its tag and exposes nothing to Lua.
 */
public class XADatabaseQueue extends LuaObject {
	private final String TAG = this.getClass().getSimpleName();
	//Class to encapsulate all functions for a Lua class to be used 
	// at the Domain level layer

	public XADatabaseQueue() {

	}
}
