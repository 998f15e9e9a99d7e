/*
 * Exposes the app's private SharedPreferences to Lua as typed setters and getters for strings,
 * booleans, integers and floats. Each setter writes one key with a synchronous commit and reports
 * true, or prints the exception and reports false. Each getter returns a fixed default for a
 * missing key.
 */
package com.galvetec.xapie.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaNumber;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;

public class XAConfigurationLib extends LuaLibrary {
	private final String TAG = getClass().getSimpleName();
	private SharedPreferences prefs;

	public XAConfigurationLib(Context context) {
		super(context);
        // All reads and writes share one preferences file in private mode, opened once here.
        this.prefs = context.getSharedPreferences("IDA App", Context.MODE_PRIVATE);
	}

	@Override
	protected String getLibraryName() {
		return "XAPIE.Configuration";
	}
	
	@LuaExportStatic
	public LuaBoolean setString(LuaString key, LuaString sharedValue) {
		LuaBoolean result;
		
		try{
			// commit() writes to storage before returning; true here means only that no exception
			// was thrown.
			this.prefs.edit().putString(key.tojstring(), sharedValue.tojstring() ).commit();	

			result = LuaBoolean.valueOf(true);
		}catch(Exception e){
			e.printStackTrace();
			result = LuaBoolean.valueOf(false);
		}
		
		return result;
	}
	
	@LuaExportStatic
	public LuaString stringForKey(LuaString key) {		
		// A missing key returns a single space.
		return LuaString.valueOf(this.prefs.getString(key.tojstring(), " "));
	}
	
	@LuaExportStatic
	public LuaBoolean setBoolean(LuaString key, LuaBoolean sharedValue){
		LuaBoolean result;
		
		try{
			this.prefs.edit().putBoolean(key.tojstring(), sharedValue.toboolean() ).commit();
			
			result = LuaBoolean.valueOf(true);
		}catch(Exception e){
			e.printStackTrace();
			result = LuaBoolean.valueOf(false);
		}
		
		return result;
	}
	
	@LuaExportStatic
	public LuaBoolean booleanForKey(LuaString key) {
		return LuaBoolean.valueOf(this.prefs.getBoolean(key.tojstring(), false));
	}

	@LuaExportStatic
	public LuaBoolean setInteger(LuaString key, LuaValue sharedValue){
		LuaBoolean result;
		
		try{
			// toint truncates, so 3.7 is stored as 3; a value that is not a number becomes 0.
			this.prefs.edit().putInt(key.tojstring(), sharedValue.toint() ).commit();
			result = LuaBoolean.valueOf(true);
		}catch(Exception e){
			e.printStackTrace();
			result = LuaBoolean.valueOf(false);
		}
		
		return result;
	}
	
	@LuaExportStatic
	public LuaInteger integerForKey(LuaString key) {		
		// Returns -1 for a missing key, so a stored -1 reads the same as no value.
		return LuaInteger.valueOf(this.prefs.getInt(key.tojstring(), -1));
	}
	
	@LuaExportStatic
	public LuaBoolean setFloat(LuaString key, LuaValue sharedValue){
		LuaBoolean result;
		
		try{
			// tofloat narrows to float, so doubles keep only about seven significant digits.
			this.prefs.edit().putFloat(key.tojstring(), sharedValue.tofloat() ).commit();
			result = LuaBoolean.valueOf(true);
		}catch(Exception e){
			e.printStackTrace();
			result = LuaBoolean.valueOf(false);
		}
		
		return result;
	}
	
	@LuaExportStatic
	public LuaNumber floatForKey(LuaString key) {		
		// Returns -1 for a missing key, as with integers, so a stored -1 is indistinguishable from
		// no value.
		return LuaNumber.valueOf(this.prefs.getFloat(key.tojstring(), -1));
	}

}
