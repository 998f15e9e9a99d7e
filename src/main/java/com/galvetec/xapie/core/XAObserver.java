/*
 * Wraps one Lua callback with its id, calls it with Java arguments and returns all of its results
 * as an array.
 */
package com.galvetec.xapie.core;

import java.util.Arrays;
import java.util.List;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

public class XAObserver {
	private final String TAG = getClass().getSimpleName();
	private LuaFunction function;
	private int id;
	
	public XAObserver (LuaFunction luaFunction, int id ) {
		this.function = luaFunction;
		this.setId(id);
		
	}
	
	public LuaValue[] runObserver(List<LuaValue> args){
		Varargs result;
		
		if (args == null) {
			
			result = 	this.function.invoke(); 
		}else{
		// Copies the list into a LuaValue[] for invoke; a null list calls the function with no
		// arguments.
		result = 	this.function.invoke( Arrays.copyOf(args.toArray(), args.toArray().length, LuaValue[].class));
		}
		

		// Varargs are 1-based: a function returning a, b gives narg 2 and the array [a, b].
		int length = result.narg();
		LuaValue[] returnValues = new LuaValue[length];
		
        for (int i = 0; i < length; i++) 
        	returnValues[i] = result.arg(i+1);
        
        return returnValues;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
