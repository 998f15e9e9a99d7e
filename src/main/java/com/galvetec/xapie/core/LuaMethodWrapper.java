package com.galvetec.xapie.core;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * LuaMethodWrapper encapsulates a method on one or more objects. Operation of
 * this class is package-local and is not necessary for client-code to be aware
 * of.
 */
public class LuaMethodWrapper extends VarArgFunction {
    private final String TAG = this.getClass().getSimpleName();
    private String methodName;
    private LuaLibrary library;
    private LuaInvokableMethods methods;
    
    /**
     * Construct a method wrapper instance that wraps the specified collection of methods.
     * @param methodName the name of the wrapped method 
     * @param methods the methods to wrap 
     */
    public LuaMethodWrapper(String methodName, LuaInvokableMethods methods)
    {
        this.methodName = methodName;
        this.library = null;
        this.methods = methods;
    }

    /**
     * Construct a method wrapper instance that wraps the specified collection of methods belonging to
     * the specified library.
     * @param methodName the name of the wrapped method 
     * @param library the wrapped method's library instance that receives calls to the method.
     * @param methods the methods to wrap 
     */
    public LuaMethodWrapper(String methodName, LuaLibrary library, LuaInvokableMethods methods)
    {
        this.methodName = methodName;
        this.library = library;
        this.methods = methods;
    }
    
    /**
     * Construct a method wrapper instance that wraps the specified method belonging to
     * the specified library.
     * @param methodName the name of the wrapped method 
     * @param library the wrapped method's library instance that receives calls to the method.
     * @param method the method to wrap
     */
    public LuaMethodWrapper(String methodName, LuaLibrary library, Method method)
    {
        this.methodName = methodName;
        this.library = library;
        methods = new LuaInvokableMethods(method);
    }
    
    /**
     * Construct a method wrapper instance that wraps the specified method
     * @param methodName the name of the wrapped method 
     * @param method the method to wrap
     */
    public LuaMethodWrapper(String methodName, Method method)
    {
        this.methodName = methodName;
        library = null;
        methods = new LuaInvokableMethods(method);
    }
    
    /**
     * Call the actual called method based on the provided Lua arguments. When no library is set,
     * the first argument is the userdata object on which the method call was made. If the called
     * method returns a value, it will be converted to a LuaValue and returned from this call.
     * @param arguments the Lua arguments of the call
     * @return a converted return value that is suitable for return to Lua.
     * @throws LuaError
     */
    synchronized private Varargs callMethod(Object[] arguments) throws LuaError
    {
        // The first Lua argument is always dropped. For objects it is the userdata self passed by
        // colon syntax, so library functions must also be called with a colon or they lose their
        // first real argument. A call with no arguments throws IndexOutOfBoundsException here.
        ArrayList<Object> argumentTail = new ArrayList<Object>(Arrays.asList(arguments));
        argumentTail.remove(0);
        
        Object target = library;
        Object subTarget = null;
        
        // If the instance of the library is null, it means that this invocation is happening against an object
        // and we need to obtain the object instance from the user data.
        if (library == null)
        {
            // Object calls require userdata as the first argument; anything else throws
            // ClassCastException.
            LuaUserdata userData = (LuaUserdata)arguments[0];
            target = userData.touserdata();
            
            if (target instanceof LuaObject)
            {
                LuaObject luaObj = (LuaObject)target;
                subTarget = luaObj.getSubTarget();
            }
        }
        
        // Arguments reach Java as LuaValue objects, converted only for int, long, double, boolean
        // and String parameters. The method may return null, a List of LuaValue, a LuaValue array,
        // a LuaValue, a String, number, Boolean or Map, or a LuaObject; anything else becomes nil.
        Object resultObject = methods.invokeMethod(target, subTarget, argumentTail);

        // if the result is null, return NIL
        if (resultObject == null)
        {
            resultObject = LuaValue.NIL;
        }
        else if (resultObject instanceof List)
        {
            @SuppressWarnings("unchecked")
            List<LuaValue> resultList = (List<LuaValue>)resultObject;
            // A List becomes multiple Lua return values. For example, [a, b] returns a, b.
            resultObject = LuaValue.varargsOf(resultList.toArray(new LuaValue[resultList.size()]));
        }
        else if (resultObject instanceof LuaValue[])
        {
            LuaValue[] resultList = (LuaValue[])resultObject;
            resultObject = LuaValue.varargsOf(resultList);
        }
        else if (resultObject instanceof LuaValue)
        {
            resultObject = (LuaValue)resultObject;
        }
        else if (resultObject instanceof String || resultObject instanceof Number
                || resultObject instanceof Boolean || resultObject instanceof Map)
        {
            resultObject = LuaConverter.toLuaValue(resultObject);
        }
        else if (resultObject instanceof LuaObject)
        {
            resultObject = ((LuaObject)resultObject).touserdata();
        }
        else
        {
            // Any other result type cannot be passed to Lua
            Log.e(TAG, "Invoke method returned an object that cannot be passed to Lua. Passing NIL.");
            resultObject = LuaValue.NIL;
        }

        return (Varargs)resultObject;
    }
    
    /**
     * Invokes the wrapped method as a function.
     * @param args the Lua arguments of the call
     * @return the values returned by the wrapped method
     * @throws LuaError
     */
    @Override
    public Varargs invoke(Varargs args) throws LuaError
    {
        // Lua argument 1 is stored at index 0.
        Object[] arguments = new Object[args.narg()];
        for (int i = 1; i <= args.narg(); i++)
        {
            arguments[i-1] = args.arg(i);
        }

        return callMethod(arguments);
    }
}
