/*
 * Wraps one private SharedPreferences file, named by the app_name string resource, as typed
 * getters and setters for stored JSON strings, boolean flags and an int. Both constructors open
 * the same file, so instances made from an Activity or any other Context share the same values.
 * Each setter writes one key with commit(), which finishes the write before returning and so
 * blocks the calling thread. Each getter supplies its own default when a key has never been
 * written.
 */
package dk.rentanex.proapp.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import dk.rentanex.proapp.R;

public class Preferences {
	Activity activity;
	String myPath;
	private SharedPreferences pref;

	
	public Preferences(Activity activity) {
		 // MODE_PRIVATE, so only this app can read the file.
		 pref = activity.getSharedPreferences(
				activity.getResources().getString(R.string.app_name),Context.MODE_PRIVATE); 
	}
	public Preferences(Context context) {
		 pref = context.getSharedPreferences(
				context.getResources().getString(R.string.app_name),Context.MODE_PRIVATE); 
	}


	/**
	 * Returns "" until a list is stored; "" is not a JSON array, so a caller that parses the
	 * result has to handle the empty case.
	 */
	public String getJsonAvioTreeList() {
		return pref.getString("AvioTreeList", "");
	}
	public void setJsonAvioTreeList(String treeListJson) {
		 pref.edit().putString("AvioTreeList", treeListJson).commit(); 
	}
	
	
	public boolean isFirstRun() {
		// Defaults to true, so a fresh install reads as a first run until setFirstRun(false) is
		// called.
		return pref.getBoolean("FirstRun", true);
	}
	public void setFirstRun(boolean firstRun) {
		 pref.edit().putBoolean("FirstRun", firstRun).commit(); 
	}
	public boolean isUserCreated() {
		return pref.getBoolean("UserCreated", true);
	}
	public void setUserCreated(boolean userCreated) {
		 pref.edit().putBoolean("UserCreated", userCreated).commit(); 
	}
	public String getMainJsonUser(){
		return pref.getString("User", "");
	}
	public void setMainJsonUser(String userjson){
		 pref.edit().putString("User", userjson).commit(); 
	}
	public String getTeam(){
		// Defaults to "{}", an empty JSON object, unlike the "" default of the user getters.
		return pref.getString("Team", "{}");
	}
	public void setTeam(String teamJson){
		 pref.edit().putString("Team", teamJson).commit(); 
	}
	public String getCurrentJsonUser(){
		// Returns null, not "", when no current user has been stored.
		return pref.getString("CurrentUser", null);
	}
	public void setCurrentJsonUser(String userjson){
		 pref.edit().putString("CurrentUser", userjson).commit(); 
	}
	
	public String getJsonConnectionList(){
		// Defaults to "[]", so an empty JSON array parses without a special case.
		return pref.getString("ConnectionList", "[]");
	}
	public void setJsonConnectionList(String connectionList){
		 pref.edit().putString("ConnectionList", connectionList).commit(); 
	}
	public boolean isObserver() {
		return pref.getBoolean("Observer", true);
	}
	public void setObserver(boolean observer) {
		 pref.edit().putBoolean("Observer", observer).commit(); 
	}
	public int getInsulinType(){
		// Defaults to 0 when no type has been stored.
		return pref.getInt("insulinType", 0);
	}
	public void setInsulinType(int insType){
		 pref.edit().putInt("insulinType", insType).commit(); 
	}
	public boolean isRegistered() {
		// Defaults to false, unlike the other flags here, which default to true.
		return pref.getBoolean("Registered", false);
	}
	/**
	 * Sets whether or not this user is registered.
	 * @param registered
	 */
	public void setRegistered(boolean registered) {
		 pref.edit().putBoolean("Registered", registered).commit(); 
	}
}
