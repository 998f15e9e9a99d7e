/*
 * Lua library registered as "XAPIE.URLRequest" whose static exports each build a fresh
 * XAUrlRequest bound to the library's context and return it to Lua as userdata. create accepts any
 * method string, while get, put and post fix it.
 */
package com.galvetec.xapie.networking;

import android.content.Context;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaUserdata;

public class XAURLRequestLib extends LuaLibrary {

	
	private final String TAG = this.getClass().getSimpleName();
	
	public XAURLRequestLib(Context context) {
		super(context);
		
	}
	
	@Override
	protected String getLibraryName() {
		return "XAPIE.URLRequest";
	}
	
	@LuaExportStatic
	public LuaUserdata create(LuaString url, LuaString method){
	
		// The method string is not checked here; an unknown one fails later in setRequestMethod
		// with a ProtocolException, which reaches the error callback.
		return (new XAUrlRequest(url.tojstring(),method.tojstring(),context)).touserdata();
		
	}
	
	@LuaExportStatic
	public LuaUserdata get(LuaString url){
		
		return (new XAUrlRequest(url.tojstring(),"GET",context)).touserdata();
		
	}
	
	@LuaExportStatic
	public LuaUserdata put(LuaString url){
		
		return (new XAUrlRequest(url.tojstring(),"PUT",context)).touserdata();
		
	}
	
	@LuaExportStatic
	public LuaUserdata post(LuaString url) {
		return (new XAUrlRequest(url.tojstring(), "POST", context)).touserdata();
	}

}
