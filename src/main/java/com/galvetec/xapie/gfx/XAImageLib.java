/*
 * Registers a Lua library named XAPIE.GFX that exports nothing of its own, passing the context to
 * LuaLibrary.
 */
package com.galvetec.xapie.gfx;

import android.content.Context;

import com.galvetec.xapie.core.LuaLibrary;

/**
 * XAPIE Lib supporting images.
 * 
 * 
 */
public class XAImageLib extends LuaLibrary {
	private final String TAG = getClass().getSimpleName();


	public XAImageLib(Context context) {
		super(context);
	}

	@Override
	protected String getLibraryName() {
		return "XAPIE.GFX";
	}

	

	
}
