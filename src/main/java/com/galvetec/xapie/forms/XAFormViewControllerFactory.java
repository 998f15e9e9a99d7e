package com.galvetec.xapie.forms;

import com.galvetec.xapie.core.LuaObject;

/**
 * Holds only its tag and exports nothing to Lua.
 */
public class XAFormViewControllerFactory extends LuaObject {

	//Class to encapsulate all functions for a Lua class to be used 
	// at the Domain level layer
private final String TAG = this.getClass().getSimpleName();
	public XAFormViewControllerFactory() {

	}

}
