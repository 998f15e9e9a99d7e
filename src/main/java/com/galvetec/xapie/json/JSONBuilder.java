package com.galvetec.xapie.json;

import com.galvetec.xapie.core.LuaConverter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

/**
 * Utility class helping with JSON parsing
 * 
 * 
 */
public abstract class JSONBuilder {

	

	/**
	 * Convert a lua table to a json string. The table has to contain only
	 * strings and tables, no functions or other values.
	 * 
	 * @param t
	 * @return the json string, or null if the table converts to neither a list nor a map
	 */
	public static String toString(LuaTable t) {

		// The shape returned by fromLuaTable decides the output. A List becomes a JSON array, a
		// Map becomes an object, and anything else returns null.
		Object jsonCollection = LuaConverter.fromLuaTable(t);
		String ret = null;
		if (jsonCollection instanceof List<?>) {
			List<?> jsonList = (List<?>) jsonCollection;
			ret = new JSONArray(jsonList).toString();
		}else if (jsonCollection instanceof Map<?,?>) {
			Map<?,?> jsonMap = (Map<?,?>) jsonCollection;
			ret = new JSONObject(jsonMap).toString();
		}
		return ret;
	}
	
	/*
	 * Traverse the Map representing the Json elements and keys converting to
	 * string
	 */
	public static LuaValue fromStringTraversal(Map strMap) {
		Set<String> keySet = strMap.keySet();
		Iterator<String> keys = keySet.iterator();
		String res = "{";
		while (keys.hasNext()) {
			String key = keys.next();
			// Each value goes in as its JSON text, so nested objects and arrays stay JSON.
			res += "\"" + key + "\":"
					+ new Gson().toJson(strMap.get(key)) + ",";
		}

		// Removes the comma after the last entry; an empty object has none.
		if (!strMap.isEmpty())
			res = res.substring(0, res.length() - 1);
		res += "}";
		// The assembled text is parsed again as JSON into a Lua value.
		return fromStringTraversal(res);
	}

	/*
	 * Traverse the List representing the Json elements converting to string
	 */
	public static LuaValue fromStringTraversal(List strList) {
		String res = "[";
		for (int i = 0; i < strList.size(); i++) {
			res += new Gson().toJson(strList.get(i)) + ",";
		}
		if (!strList.isEmpty())
			res = res.substring(0, res.length() - 1);
		res += "]";
		return fromStringTraversal(res);
	}

	/*
	 * Traverse reocurring Json string and create Lua table structure
	 */
	public static LuaValue fromStringTraversal(String json) {
		
		Gson gson = new Gson();
		// Only text starting with "{" or "[" is parsed. Any other string comes back wrapped in
		// literal double quotes, e.g. abc becomes "abc".
		if (json.startsWith("{") || json.startsWith("[")) {
			final JsonElement elem = new JsonParser().parse(json);
			
			if (elem.isJsonObject()) {
				Type mapType = new TypeToken<Map<String, Object>>() {
				}.getType();
				Map<String, Object> mp = gson.fromJson(elem, mapType);
				Set<String> keySet = mp.keySet();
				Iterator<String> keys = keySet.iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					mp.put(key,fromStringTraversal(mp.get(key)));
					
				}
				
				return LuaConverter.toLuaValue(mp);
			}else 
				if (elem.isJsonArray()) {
					Type listType = new TypeToken<List<Object>>() {
					}.getType();
					List list = gson.fromJson(elem, listType);
					for (int i = 0; i < list.size(); i++) {
						list.set(i, fromStringTraversal(list.get(i)));
					}
				
				return LuaConverter.toLuaValue(list);
			}
			
		} 
		return LuaValue.valueOf("\""+json+"\"");
	}

	/*
	 * Convert Json string to Lua table
	 */
	public static LuaValue fromString(String json) {

		Gson gson = new Gson();
		
		// Malformed input makes Gson throw. A top-level primitive or JSON null falls through and
		// returns null.
		final JsonElement elem = new JsonParser().parse(json);
		if (elem.isJsonObject()) {
			Type mapType = new TypeToken<Map<String, Object>>() {
			}.getType();
			// In Object-typed positions Gson reads every number as a Double, so 3 arrives as 3.0.
			Map<String, Object> mp = gson.fromJson(elem, mapType);
       		return LuaConverter.toLuaValue(mp);
		} else 
			if (elem.isJsonArray()) {
			Type listType = new TypeToken<List<Object>>() {
			}.getType();
			List list = gson.fromJson(elem, listType);
			return LuaConverter.toLuaValue(list);

		} 
			return null;		
	}
	
	/*
	 * Traverse reocurring Json string and create Lua table structure
	 */
	public static LuaValue fromStringTraversal(Object json) {
		// Calls that pass an Object-typed value land here, because the overload is chosen by
		// static type. Numbers and booleans become their string form, e.g. 3.0 becomes "3.0".
		if(json instanceof Map){
			return fromStringTraversal((Map) json);
		} else if(json instanceof List){
			return fromStringTraversal((List) json);
		} else if(json instanceof String){
			return fromStringTraversal("" + json);
		} 
		
		return LuaValue.valueOf(""+json);
	}


	/*
	 * The following method builds up a Lua table to represent a Json object
	 */
	public static LuaTable buildJsonLuaTable(String jsObj) {
		// Builds a fixed table with a nested copy under "igen".
		LuaTable jsTable = new LuaTable();
		jsTable.set(LuaValue.valueOf("Hej"), LuaValue.valueOf("du"));
		jsTable.set(LuaValue.valueOf("med"), LuaValue.valueOf("er"));
		jsTable.set(LuaValue.valueOf("dig"), LuaValue.valueOf("sej"));

		LuaTable jsTable2 = new LuaTable();
		jsTable2.set(LuaValue.valueOf("Hej"), LuaValue.valueOf("du"));
		jsTable2.set(LuaValue.valueOf("med"), LuaValue.valueOf("er"));
		jsTable2.set(LuaValue.valueOf("dig"), LuaValue.valueOf("sej"));

		jsTable.set(LuaValue.valueOf("igen"), jsTable2);

		LuaTable metaJsTable = new LuaTable();
		// The _jsontype metatable field tags the table as a JSON object.
		metaJsTable.set(LuaValue.valueOf("_jsontype"),
				LuaValue.valueOf("jsonobject"));
		jsTable.setmetatable(metaJsTable);

		return jsTable;
	}

}
