/*
 * Exposes JSON conversion to Lua as the XAPIE.JSON library, delegating both directions to
 * JSONBuilder.
 */
package com.galvetec.xapie.json;

import android.content.Context;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public class XAJSONLib extends LuaLibrary {

	public XAJSONLib(Context context) {
		super(context);
	}

	@Override
	protected String getLibraryName() {
		return "XAPIE.JSON";
	}

	@LuaExportStatic
	public LuaValue toString(LuaTable t) {
		// JSONBuilder.toString returns null for a table that converts to neither a list nor a map.
		return LuaString.valueOf(JSONBuilder.toString(t));
	}

	@LuaExportStatic
	public LuaTable fromString(LuaString json) {
		// JSONBuilder.fromString returns null when the top-level JSON is neither an object nor an
		// array.
		return (LuaTable) JSONBuilder.fromString(json.tojstring());
	}

}
