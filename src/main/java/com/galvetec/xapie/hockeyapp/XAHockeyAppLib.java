/*
 * Registers a Lua library named XAPIE.HockeyApp whose initialize only shows a long toast with the
 * class's simple name and returns an empty Lua string.
 */
package com.galvetec.xapie.hockeyapp;

import android.content.Context;
import android.widget.Toast;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;

public class XAHockeyAppLib extends LuaLibrary {
	private final String TAG = getClass().getSimpleName();

	public XAHockeyAppLib(Context context) {
		super(context);
	}

	@Override
	protected String getLibraryName() {
		return "XAPIE.HockeyApp";
	}

	@LuaExportStatic
	public LuaString initialize(LuaString betaStr, LuaString liveStr) {
		Toast.makeText(this.context, TAG, Toast.LENGTH_LONG).show();
	    
	    return LuaValue.valueOf("");
	}

}
