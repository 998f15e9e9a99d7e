package com.galvetec.xapie.email;

import android.content.Context;

import com.galvetec.xapie.core.LuaLibrary;

public class XAEmailLib extends LuaLibrary {

	//Class to encapsulate all functions for a Lua class to be used 
	// at the Domain level layer
	private final String TAG = this.getClass().getSimpleName();

	public XAEmailLib(Context c) {
		super(c);
	}

	/**
	 * Returns null, so this library gives no name.
	 */
	@Override
	protected String getLibraryName() {
		return null;
	}
}
