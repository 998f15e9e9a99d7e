package com.galvetec.luajtest;

import com.galvetec.xapie.core.LuaExport;

import org.luaj.vm2.LuaString;

/**
 * The example's "Detail" screen: BaseLuaActivity's screen under a class of its own, so that the
 * root intent of MVC:popTo finds the root below it instead of this screen.
 */
public class DetailActivity extends BaseLuaActivity {

	/** Declared again, as only the concrete class's exported methods reach Lua. */
	@LuaExport
	@Override
	public void setStatus(LuaString text) {
		super.setStatus(text);
	}
}
