package com.galvetec.xapie.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

/**
 * LuaConverter provides methods that perform conversions between Java types and
 * Lua values.
 */
public abstract class LuaConverter {
    public static LuaValue toLuaValue(float val)
    {
        return LuaValue.valueOf(val);
    }
    
    public static LuaValue toLuaValue(double val)
    {
        return LuaValue.valueOf(val);
    }
    
    public static LuaValue toLuaValue(boolean val)
    {
        return LuaValue.valueOf(val);
    }
    
    public static LuaValue toLuaValue(int val)
    {
        return LuaValue.valueOf(val);
    }
    
    /**
     * Lua sequences start at 1, so Java index 0 becomes key 1. For example, [a, b] gives {[1]=a,
     * [2]=b}.
     */
    public static LuaValue toLuaValue(List<Object> list)
    {
        LuaTable lTable = new LuaTable();
        
        for (int i = 0; i < list.size(); i++)
        {
            lTable.set(i+1, toLuaValue(list.get(i)));
        }
        
        return lTable;
    }
    
    public static LuaValue toLuaValue(Map<String, Object> map)
    {
        Set<String> keys = map.keySet();
        LuaTable lTable = new LuaTable();
        
        for (String key : keys)
        {
            lTable.set(LuaValue.valueOf(key), toLuaValue(map.get(key)));
        }
    
        return lTable;
    }
    
    /**
     * Null becomes nil. Map and List are tested before the scalar types. Any unmatched type reaches
     * Lua as userdata wrapping the Java object.
     */
    public static LuaValue toLuaValue(Object value)
    {
        if (value == null)
        {
            return LuaValue.NIL;
        }
        else if (value instanceof Map)
        {
            return toLuaValue((Map<String, Object>)value);
        }
        else if (value instanceof List)
        {
            return toLuaValue((List<Object>)value);
        }
        else if (value instanceof String)
        {
            return LuaValue.valueOf((String)value);
        }
        else if (value instanceof Double)
        {
            return LuaValue.valueOf((Double)value);
        }
        else if (value instanceof Integer)
        {
            return LuaValue.valueOf((Integer)value);
        }
        else if (value instanceof Long)
        {
            return LuaValue.valueOf((double)(Long)value);
        }
        else if (value instanceof Float)
        {
            return LuaValue.valueOf((Float)value);
        }
        else if (value instanceof Boolean)
        {
            return LuaValue.valueOf((Boolean)value);
        }
        
        return LuaValue.userdataOf(value);
    }
    
    /**
     * Tables go through fromLuaTable. Nil, functions and any other type give null.
     */
    public static Object fromLuaValue(LuaValue luaVal)
    {
        switch (luaVal.type()) {
        case LuaValue.TBOOLEAN:
            return luaVal.toboolean();
        case LuaValue.TNUMBER:
            // Numbers are converted into doubles.
            return luaVal.todouble();
        case LuaValue.TINT:
            return luaVal.toint();
        case LuaValue.TSTRING:
            return luaVal.tojstring();
        case LuaValue.TTABLE:
            return fromLuaTable((LuaTable)luaVal);
        case LuaValue.TUSERDATA:
            return luaVal.touserdata();
        default:
            return null;
        }
    }
    
    private static LuaValue[] sortLuaArray(LuaValue[] values)
    {
        Arrays.sort(values, new Comparator<LuaValue>() {
            public int compare(LuaValue lhs, LuaValue rhs) {
                if (lhs.isnumber() && rhs.isnumber())
                {
                    return lhs.toint() - rhs.toint();
                }
                
                return 0;
            }
        });
        
        return values;
    }
    
    /**
     * Reads keyCount() consecutive entries starting at startValue. For example, startValue 1 with
     * three keys reads t[1], t[2] and t[3]. Nested tables convert recursively.
     */
    private static List<Object> convertToList(LuaTable table, int startValue)
    {
        ArrayList<Object> aList = new ArrayList<Object>(table.keyCount());
        
        for (int i = 0; i < table.keyCount(); i++)
        {
            aList.add(fromLuaValue(table.get(i + startValue)));
        }
        
        return aList;
    }
    
    /**
     * Every key becomes its string form, so a number key 1 becomes "1".
     */
    private static Map<String, Object> convertToMap(LuaTable table, LuaValue[] keys)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        
        for (int i = 0; i < keys.length; i++)
        {
            map.put(keys[i].tojstring(), fromLuaValue(table.get(keys[i])));
        }
        
        return map;
    }
    
    /**
     * True when every key is integer-typed and below startValue plus the number of keys. As
     * startValue is the smallest key and keys are distinct, they then run on without gaps. An
     * empty array also gives true.
     */
    private static boolean checkList(LuaValue[] lvArray, int startValue)
    {
        boolean result = true;
        
        for (int i = 0; i < lvArray.length; i++)
        {
            if (!lvArray[i].isinttype() || lvArray[i].toint() - startValue >= lvArray.length)
            {
                result = false;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Returns null for a null or empty table. If the keys are integers without gaps the table
     * becomes a List; any other key makes it a Map. For example, {10, 20, 30} gives [10, 20, 30],
     * and {[1]=a, [5]=b} gives {"1"=a, "5"=b}.
     */
    public static Object fromLuaTable(LuaTable luaTable)
    {
        if (luaTable == null || luaTable.keyCount() <= 0)
            return null;
        
        LuaValue[] lvArray = luaTable.keys();
        
        // The smallest key becomes the starting index of the list, wherever keys() returns it.
        int startValue = lvArray[0].toint();
        for (int i = 1; i < lvArray.length; i++)
        {
            startValue = Math.min(startValue, lvArray[i].toint());
        }
        
        if (checkList(lvArray, startValue))
        {
            return convertToList(luaTable, startValue);
        }
        else
        {
            return convertToMap(luaTable, lvArray);
        }
    }
}
