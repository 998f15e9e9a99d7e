package com.galvetec.xapie.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

/**
 * LuaLibrary provides an abstract base class to be used by libraries exposed to
 * Lua scripts.
 */
public abstract class LuaLibrary extends OneArgFunction {
    private final String TAG = this.getClass().getSimpleName();
    protected Context context;
    protected XAApplication luaApplication;
    
    /**
     * Construct an instance of a LuaLibrary.
     */
    public LuaLibrary(Context context)
    {
        this.context = context;
    }
    
    public LuaLibrary(XAApplication luaApplication, Context context)
    {
    	this.context = context;
    	this.luaApplication = luaApplication;
    }
    
    /**
     * Callback closure that is provided to the Lua runtime. This callback is invoked
     * when the registered Lua interface is called.
     * @param env the Lua environment
     * @return the library to configure
     */
    @Override
    public LuaValue call( LuaValue env )
    {
        // Returns null and registers nothing when the name is null or empty. Otherwise it builds
        // the table once per call, with one wrapper per exported name.
        String libraryName = getLibraryName();
        
        if (libraryName == null || libraryName.equalsIgnoreCase("") == true)
        {
            Log.e(TAG, "Library name must not be null or empty");
            return null;
        }
        
        LuaTable lib = new LuaTable();
        
        // Only methods declared on the concrete class itself are found. Exported methods inherited
        // from a superclass are not.
        Method[] methods = this.getClass().getDeclaredMethods();
        HashMap<String, LuaInvokableMethods> methodsByName = new HashMap<String, LuaInvokableMethods>();
        
        for (Method method : methods)
        {
            if (method.isAnnotationPresent(LuaExportStatic.class))
            {
                String methodName = method.getName(); 
                LuaInvokableMethods methodList = null;
                
                // Same-named methods share one collection, so overloads are chosen later by
                // argument count.
                if (methodsByName.containsKey(methodName))
                {
                    methodList = methodsByName.get(methodName);
                }
                else
                {
                    methodList = new LuaInvokableMethods();
                    methodsByName.put(methodName, methodList);
                }

                methodList.add(method);
            }
        }
        
        for (Map.Entry<String, LuaInvokableMethods> entry : methodsByName.entrySet())
        {
            String methodName = entry.getKey();
            LuaMethodWrapper wrapper = new LuaMethodWrapper(methodName, this, entry.getValue());
            lib.set(methodName, wrapper);
        }
        
        // env must already contain package.loaded. Storing the table there lets require return it
        // under libraryName.
        env.get("package").get("loaded").set(libraryName, lib);
        
        return lib;
    }

    /**
     * Implement a getLibraryName to return the name of this Lua library. getLibraryName is specified as
     * an abstract method to be implemented by each subclass so that the simple name of the class is not
     * necessarily the same as the class name as seen by the Lua runtime.
     * @return the name of the Lua library as known at runtime. For example: "TestLibrary"
     */
    abstract protected String getLibraryName();
}
