/*
 * Declares a Lua library named "XAPIE.ASYNC" that adds no methods beyond those it inherits.
 */
package com.galvetec.xapie.system;

import android.content.Context;

import com.galvetec.xapie.core.LuaLibrary;
import com.galvetec.xapie.core.XAApplication;

public class XAAsyncTaskLib extends LuaLibrary
{

	public XAAsyncTaskLib(XAApplication luaApplication, Context context)
	{
		super(luaApplication, context);
	}
    @Override
    protected String getLibraryName()
    {
        return "XAPIE.ASYNC";
    }
}
