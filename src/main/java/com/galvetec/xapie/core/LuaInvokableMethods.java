package com.galvetec.xapie.core;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.LuaValue;

/**
 * LuaInvokableMethods holds an array of methods that are potential targets for
 * invocation. This class is internal to the XAPIE framework and should not be
 * used directly by client code.
 *
 */
public class LuaInvokableMethods {
    private final String TAG = this.getClass().getSimpleName();
    private ArrayList<Method> methods;
    /**
     * When set, this is inserted as the first invocation argument and counts toward the parameter
     * count used to pick an overload.
     */
    private String upValue;
    /**
     * When true, methods run on the sub target instead of the target, and a null sub target aborts
     * the call.
     */
    private Boolean invokeOnSubTarget;
    
    /**
     * Construct an empty LuaInvokableMethods instance.
     */
    public LuaInvokableMethods()
    {
        methods = new ArrayList<Method>();
        upValue = null;
        invokeOnSubTarget = Boolean.valueOf(false);
    }
    
    /**
     * Construct an empty LuaInvokableMethods instance.
     * @param invokeOnSubTarget if true, the method will be invoked only against a subtarget
     */
    public LuaInvokableMethods(Boolean invokeOnSubTarget)
    {
    	methods = new ArrayList<Method>();
    	upValue = null;
    	this.invokeOnSubTarget = invokeOnSubTarget;
    }
    
    /**
     * Construct a LuaInvokableMethods instance that contains the specified method. 
     * @param method a single method to be used 
     * @param upValue a value passed as the first argument on invocation
     */
    public LuaInvokableMethods(String upValue, Method method)
    {
        this.upValue = upValue;
        invokeOnSubTarget = Boolean.valueOf(false);
        methods = new ArrayList<Method>();
        this.add(method);
    }
    
    /**
     * Construct a LuaInvokableMethods instance that contains the list of methods.
     * @param list a list of methods to be used 
     * @param upValue a value passed as the first argument on invocation
     */
    public LuaInvokableMethods(String upValue, List<Method> list)
    {
        this.upValue = upValue;
        invokeOnSubTarget = Boolean.valueOf(false);
        methods = new ArrayList<Method>();
        this.methods.addAll(list);
    }
    
    /**
     * Construct a LuaInvokableMethods instance that contains the specified method. 
     * @param method a single method to be used 
     */
    public LuaInvokableMethods(Method method)
    {
        upValue = null;
        invokeOnSubTarget = Boolean.valueOf(false);
        methods = new ArrayList<Method>();
        this.add(method);
    }
    
    /**
     * Adds the specified method to the collection of methods that can be invoked by a call to
     * invokeMethod.
     * @param aMethod The method to be added to the collection
     */
    public void add(Method aMethod)
    {
        methods.add(aMethod);
    }
    
    /**
     * Get the specific method to be used as the target of this object instance, based upon the
     * arguments that are passed in. The method is selected based upon matching the number of 
     * arguments passed in to the total number of arguments the method has. If the method contains
     * an upValue, the upValue is also taken into account.
     * @param arguments the argument values that were passed 
     * @return the method to use. 
     */
    private Method getMethod(ArrayList<Object> arguments)
    {
        // Overloads are told apart by parameter count, then by whether the parameter types accept
        // the arguments; without such a match the first added method with a matching count wins.
        // For example, with an upValue and two arguments, a three-parameter method is required.
        Method usableMethod = null;
        int offset = (upValue == null ? 0 : 1);
        int numberOfArgumentsNeeded = arguments.size() + offset;
        
        for (Method aMethod : methods)
        {
            Class<?>[] methodParameters = aMethod.getParameterTypes();
            if (numberOfArgumentsNeeded == methodParameters.length)
            {
                if (usableMethod == null)
                {
                    usableMethod = aMethod;
                }
                boolean accepted = true;
                for (int i = 0; i < arguments.size(); i++)
                {
                    accepted = accepted && methodParameters[i + offset].isInstance(arguments.get(i));
                }
                if (accepted)
                {
                    usableMethod = aMethod;
                    break;
                }
            }
        }
        
        return usableMethod;
    }
    
    /**
     * @return true if this LuaInvokableMethods collection is empty
     */
    public Boolean isEmpty()
    {
        return methods.size() == 0 ? true : false;
    }
    
    /**
     * Invoke a method from the set of methods contained within this object instance.
     * @param target the Java LuaObject that is the target of the invocation
     * @param subTarget a subTarget that may be the basis for an alternate invocation location
     * @param arguments the arguments to be passed when the invocation occurs
     * @return the value returned by the method if it has a return value
     */
    public Object invokeMethod(Object target, Object subTarget, ArrayList<Object> arguments)
    {
        // Every failure is logged and returned as null, so a caller cannot tell a failed call from
        // a method that returns null or void.
        if (this.isEmpty() == true) // No contents
        {
            Log.e(TAG, "Empty method collection called");
            return null;
        }
        
        // Used only in log messages. Collections are grouped by method name, so the first method's
        // name stands for all of them.
        String methodName = methods.get(0).getName();
        Method method = getMethod(arguments);
        if (method == null)
        {
            Log.e(TAG, "Method '" + methodName + "' with specified number of parameters not found");
            return null;
        }
        
        Object result = null;
        ArrayList<Object> aList = arguments;
        if (this.upValue != null)
        {
            // Copied so that inserting the upValue leaves the caller's list unchanged.
            aList = new ArrayList<Object>(arguments);
            aList.add(0, upValue);
        }

        if (invokeOnSubTarget == true && subTarget == null)
        {
            Log.e(TAG, "Cannot invoke on null sub target in call to invokeMethod");
            return result;
        }
        
        try {
            Object useObj = (invokeOnSubTarget == false ? target : subTarget);
            
            // A LuaValue bound for an int, long, double, boolean or String parameter is converted
            // to that type; other arguments are passed as they are, so parameter types must accept
            // them. A type mismatch throws IllegalArgumentException, which is not caught here.
            Object[] values = aList.toArray();
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < values.length; i++)
            {
                values[i] = toParameterType(types[i], values[i]);
            }
            result = method.invoke(useObj, values);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Error invoking method '" + methodName +"': " + e.getMessage());
        } catch (InvocationTargetException e) {
            // The method's own exception is the cause; the wrapper has no message.
            Log.e(TAG, "Error invoking method '" + methodName +"': " + e.getCause());
        }
        
        return result;
    }
    
    private static Object toParameterType(Class<?> type, Object value)
    {
        if (!(value instanceof LuaValue))
            return value;
        LuaValue luaValue = (LuaValue)value;
        if (type == int.class)
            return luaValue.toint();
        if (type == long.class)
            return luaValue.tolong();
        if (type == double.class)
            return luaValue.todouble();
        if (type == boolean.class)
            return luaValue.toboolean();
        if (type == String.class)
            return luaValue.tojstring();
        return value;
    }
}
