package com.galvetec.xapie.core;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaNil;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.TwoArgFunction;

/**
 * LuaObject is the abstract base class that represents a userdata object
 * instance. Classes extending LuaObject should tag internal methods that will
 * be exported to Lua with the @LuaExport annotation.
 * 
 * The getSubTarget method should be implemented when an alternate target of a
 * method should be used rather than the base object. If the internal Lua
 * representation of an object should be used, return the object in
 * getSubTarget.
 */
public abstract class LuaObject {
    private final String TAG = this.getClass().getSimpleName();
    private LuaUserdata userdata = null;
    private HashMap<String, LuaInvokableMethods> methodMap;
    
    /**
     * Provides a subTarget that can be an alternate location to invoke methods against. For example,
     * to use an internal LuaTable if there is one.
     * @return the object to use as a subtarget
     */
    protected Object getSubTarget()
    {
        // The default null works only while no method collection runs on the sub target.
        return null;
    }
    
    /**
     * Collects the exported methods on the target object into the given map.
     * @param methodMap the map of methods defined on the object
     */
    protected void getMethods(HashMap<String, LuaInvokableMethods> methodMap)
    {
        // Only methods declared directly on the concrete class are collected. Subclasses can
        // override this method to add more entries to the map.
        Method[] methods = this.getClass().getDeclaredMethods();
        
        for (Method method : methods)
        {
            if (method.isAnnotationPresent(LuaExport.class))
            {
                String name = method.getName(); 
                LuaInvokableMethods objectMethodList = null;
                
                if (methodMap.containsKey(name))
                {
                    objectMethodList = methodMap.get(name);
                }
                else
                {
                    objectMethodList = new LuaInvokableMethods();
                    methodMap.put(name, objectMethodList);
                }

                objectMethodList.add(method);
            }
        }
    }

    /**
     * Creates a new LuaUserdata object with the exported methods bound via the metatable
     * on the returned object. Serves as a method to return a new object to Lua as a result
     * of a call.
     * @return a Lua userdata object containing the methods of this instance.
     */
    public LuaUserdata touserdata() throws LuaError
    {
        // Returning the cached instance keeps one Lua identity and one metatable per object.
        if (userdata != null) // Already created. Return same instance
        {
            return userdata;
        }
        
        // Exported methods are collected once, on the first conversion.
        if (methodMap == null)
        {
            methodMap = new HashMap<String, LuaInvokableMethods>();
            this.getMethods(methodMap);
        }
        
        // Every lookup builds a new wrapper with no library. That wrapper finds this object
        // through the first call argument, so scripts must call obj:name(...). Keys must be
        // strings, or the cast throws.
        LuaFunction indexMetaMethod = new TwoArgFunction()
        {
            public LuaValue call(LuaValue table, LuaValue key)
            {
                LuaUserdata userData = (LuaUserdata)table;
                LuaString methodLuaName = (LuaString)key;
                String methodName = methodLuaName.tojstring();
                LuaValue value = null;
                
                if (methodMap.containsKey(methodName))
                {
                    LuaInvokableMethods methodList = methodMap.get(methodName);
                    value = new LuaMethodWrapper(methodName, methodList);
                }
                else
                {
                    Log.e(TAG, "Method '" + methodLuaName + "' not defined for object of class '" + userData.getClass().getSimpleName() + "'");
                    // The lookup yields nil, so calling an unknown method raises a Lua error about
                    // calling nil.
                    value = LuaNil.NIL;
                }
                return value;
            }
        };

        LuaTable metaTable = new LuaTable();
        metaTable.set(LuaValue.INDEX, indexMetaMethod);

        // Wrapping this object lets LuaMethodWrapper recover it through touserdata().
        userdata = new LuaUserdata(this);
        userdata.setmetatable(metaTable);
        
        return userdata;
    }
}
