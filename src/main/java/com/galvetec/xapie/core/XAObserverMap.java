/*
 * Keeps Lua callbacks under event names. addObserver appends a callback and returns its id, and
 * removeObserver drops one by name and id. onEvent calls every callback for a name and discards
 * the results, while onQuery takes results from one callback only.
 */
package com.galvetec.xapie.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaValue;

public class XAObserverMap  {
	private static final long serialVersionUID = 6511096603480233082L;
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Shared across all names and pre-incremented, so ids start at 1 and each id is unique within
	 * one map.
	 */
	private int currentObserverId = 0;
	HashMap<String, ArrayList<XAObserver>> observerMap = new HashMap<String, ArrayList<XAObserver>>();	
	
	public int addObserver(String observerName, LuaFunction luaFunction) {
		ArrayList<XAObserver> observers;
		
		if(!this.observerMap.containsKey(observerName)){
			observers = new ArrayList<XAObserver>();
			this.observerMap.put(observerName, observers);
		}
		else{
			observers = this.observerMap.get(observerName);
		}

		// The first observer ever added gets 1 and the next gets 2, whatever name each is under.
		currentObserverId++; 
		
		XAObserver luaObserver = new XAObserver(luaFunction, currentObserverId);
		
		observers.add(luaObserver);
		
		return currentObserverId;
	}
	
	public void removeObserver(String observerName, int id) {
		if(this.observerMap.containsKey(observerName)){
			ArrayList<XAObserver> observers = this.observerMap.get(observerName);
			for (XAObserver observer : observers) {
				if (observer.getId() == id) {
					// Returning right after the removal ends the loop before the iterator sees the
					// changed list.
					observers.remove(observer);
					return;
				}
			}		
		}
		// Reached when the name was never used or when no observer under it has the id.
		Log.d(TAG, "Observer '" + observerName + "' with id " + id + " could not be removed because it was not found");
	}
	
	public void onEvent(String eventName) {
		this.onEvent(eventName, null);
	}
	
	public void onEvent(String eventName, List<LuaValue> args){
		if(this.observerMap.containsKey(eventName)){
			ArrayList<XAObserver> luaObservers = this.observerMap.get(eventName);
			// Runs in registration order; a name with no observers left runs nothing.
			for(XAObserver observer : luaObservers){
				observer.runObserver(args);	
			}
		}
	}
	
	public LuaValue[] onQuery(String eventName) {
		return this.onQuery(eventName, null);
	}
	
	// Only the first registered observer answers a query
	public LuaValue[] onQuery(String eventName, List<LuaValue> args) {
		// Stays null when the name is unknown or when its list is empty after removals.
		LuaValue[] returnValues = null;
		if(this.observerMap.containsKey(eventName)){
			ArrayList<XAObserver> luaObservers = this.observerMap.get(eventName);
			for(XAObserver observer : luaObservers) {
				returnValues = observer.runObserver(args);
				break;
			}
		}
		return returnValues;
	}
}
