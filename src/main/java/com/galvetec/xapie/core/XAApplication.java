/*
 * Hosts the Lua runtime for the whole app and lets Lua code drive Android activities. onCreate
 * builds one shared Globals, registers each native library into it, and runs the optional init
 * script. The root activity then runs the main script, with its view controller published as a
 * global. Lua code registers a starter function under a view controller name and gets back a guid.
 * The activity later launched with that guid looks it up in startActivity, which builds its view
 * controller and view model and calls the starter. The registration map is shared with the base
 * activities, whose onDestroy removes their entry.
 */
package com.galvetec.xapie.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.galvetec.xapie.calendar.XACalendarLib;
import com.galvetec.xapie.db.XADatabaseLib;
import com.galvetec.xapie.forms.XAFormsLib;
import com.galvetec.xapie.googleanalytics.XAGoogleAnalyticsLib;
import com.galvetec.xapie.hockeyapp.XAHockeyAppLib;
import com.galvetec.xapie.json.XAJSONLib;
import com.galvetec.xapie.localfilestorage.XALocalFileStorageLib;
import com.galvetec.xapie.mvc.XAMVCLib;
import com.galvetec.xapie.mvc.XAViewController;
import com.galvetec.xapie.mvc.XAViewControllerFactory;
import com.galvetec.xapie.mvc.XAViewModel;
import com.galvetec.xapie.networking.XAURLRequestLib;
import com.galvetec.xapie.system.XAApplicationLib;
import com.galvetec.xapie.system.XADataLib;
import com.galvetec.xapie.system.XADateLib;
import com.galvetec.xapie.system.XAProgressHUDLib;

import java.util.HashMap;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

public class XAApplication extends Application {

	private final String TAG = getClass().getSimpleName();
	
	private Context context;
	private Globals globals;
	private Activity rootActivity;
	
	private HashMap<String, Boolean> activities = new HashMap<String, Boolean>();
	private HashMap<String, ActivityState> activityStateMap = new HashMap<String, ActivityState>();
	/**
	 * Source of registration guids. It starts at 0 and only grows, so registered guids are "0",
	 * "1" and so on, and never equal the "-1" the base activities give a launcher-started
	 * activity.
	 */
	private int nextGuid = 0;
	/**
	 * The instance set in onCreate, reachable through getLuaApplicationStatic from code that holds
	 * no Context.
	 */
	private static XAApplication luaApplicationStatic;
	private XAViewControllerFactory viewControllerFactory;

	public Globals getGlobals() {
		return globals;
	}

	public void setGlobals(Globals globals) {
		this.globals = globals;
	}
	
	public String registerActivityStarter(LuaFunction starterFunction, String viewControllerName) {
		// Post-increment: the first call returns "0" and leaves nextGuid at 1. The caller passes
		// this guid along so the new activity can find this registration.
		String guid = "" + nextGuid++;		
		
		this.activityStateMap.put(guid, new ActivityState(starterFunction, viewControllerName));
		return guid;
	}
	
	/**
	 * Builds a view controller around the activity with the registration's name and view model and
	 * calls the Lua starter with it. The entry stays in the map until the activity's onDestroy
	 * removes it. A guid with no registration, as one restored after the process was recreated,
	 * starts no Lua code.
	 */
	public void startActivity(String guid, XABaseActivity activity) {
		ActivityState starterRegistration = null;
		if (this.activityStateMap.containsKey(guid)) {
			starterRegistration = this.activityStateMap.get(guid);
		}
		if (starterRegistration == null) {
			return;
		}
		// Stores the guid on the registration itself, alongside its starter and name.
		starterRegistration.setGuid(guid);
		// May be null when no view model script exists for this name; the controller is built with
		// it either way.
		XAViewModel viewModel = this.getViewModel(starterRegistration.viewControllerName);	
		
		XAViewController viewController = new XAViewController(activity, viewModel, starterRegistration.viewControllerName);
		starterRegistration.start(viewController.touserdata());
	}	

	
	public void startRootActivity(XABaseActivity rootActivity){
		// Looks up RootViewModel.lua, while the controller itself is named "root" in lower case.
		XAViewModel viewModel = this.getViewModel("Root");	
		XAViewController viewController = new XAViewController(rootActivity, viewModel, "root");
		this.runMainLuaScript(viewController);
	}
	
	
	/**
	 * Derives the script path from the controller name: "Settings" gives
	 * /XAPIE/SettingsViewModel.lua, looked up as a classpath resource. The script's return value
	 * is converted to Java and must be a map. A missing script, or any other return value, yields
	 * null with a log line.
	 */
	public XAViewModel getViewModel(String viewControllerName) {
		XAViewModel model = null;
		String viewModelName = viewControllerName + "ViewModel";
		String viewModelPath = "/XAPIE/" + viewModelName + ".lua";
		if (this.getClass().getResource(viewModelPath) == null) {
			Log.d(TAG, "No view model found for " + viewControllerName);
		} else {
			LuaValue viewModelValue = this.runLuaScript(viewModelPath);
			Object viewModelMap = LuaConverter.fromLuaValue(viewModelValue);
			if(viewModelMap instanceof Map<?,?>) {
				model  = XAViewModel.fromMap((Map<String, Object>)viewModelMap, viewModelName); 
			} else {
				Log.e(TAG, "View model must return a map, for " + viewModelName);
			}
		}
		
		return model;
	}
	
	public void runInitLuaScript() {
		// Optional: a missing init script only logs at debug level.
		String initFilename = "/XAPIE/IDAInit.lua";
		
		if(this.getClass().getResource(initFilename) == null) {
			Log.d(TAG, initFilename + " not found. Skipping.");
		} else {
			this.runLuaScript(initFilename);
		}
	}

	public void runMainLuaScript(XAViewController viewController) {
		String scriptToRun = "/XAPIE/IDAMain.lua";
		
		if(this.getClass().getResource(scriptToRun) == null) {
			Log.e(TAG, scriptToRun + " not found!! Program will not execute.");
		} else {
			// Set before the script runs, so IDAMain.lua can read rootViewController as a global
			// from its first line.
			globals.set("rootViewController", viewController.touserdata());
			this.runLuaScript(scriptToRun);
		}
	}
	
	private LuaValue runLuaScript(String scriptName) {
		// Loads the chunk into the shared globals and calls it with no arguments. Its first return
		// value is what getViewModel turns into a model.
		LuaValue chunk = globals.loadfile(scriptName);
		return chunk.call();
	}
	
	public void setViewControllerFactory(XAViewControllerFactory factory) {
		this.viewControllerFactory = factory;
	}
	
	public XAViewControllerFactory getViewControllerFactory() {
		return this.viewControllerFactory;
	}
	
	public static XAApplication getLuaApplicationStatic() {
		return luaApplicationStatic;
	}

	public static void setLuaApplication(XAApplication luaApplicationStatic) {
		XAApplication.luaApplicationStatic = luaApplicationStatic;
	}

	@Override 
	public void onCreate() {
		// Set first, so the instance is reachable statically while the libraries register and the
		// init script runs.
		setLuaApplication(this);

		// One Globals for the app's lifetime; every library, script and starter function below
		// shares it.
		this.globals = JsePlatform.standardGlobals();
		this.context = this.getApplicationContext();

		try {
			// Each library installs its functions into globals in turn. The init script runs only
			// after all of them, so it can use any of them.
			XAGoogleAnalyticsLib analyticsLib = new XAGoogleAnalyticsLib(context);
			analyticsLib.call(globals);
			
			XADataLib dataLib = new XADataLib(context);
			dataLib.call(globals);
			
			XAApplicationLib applicationLib = new XAApplicationLib(this, context);
			applicationLib.call(globals);
			
			XAJSONLib jsonLib = new XAJSONLib(context);
			jsonLib.call(globals);
			
			XAURLRequestLib networkLib = new XAURLRequestLib(context);
			networkLib.call(globals);
			
			XADateLib dateLib = new XADateLib(context);
			dateLib.call(globals);
			
			XADatabaseLib dbLib = new XADatabaseLib(context);
			dbLib.call(globals);
			
			XALocalFileStorageLib lfsLib = new XALocalFileStorageLib(context);
			lfsLib.call(globals);			

			XAMVCLib mvcLib = new XAMVCLib(context);
			mvcLib.call(globals);
			
			XAFormsLib formsLib = new XAFormsLib(context);
			formsLib.call(globals);
			
			XAHockeyAppLib happLib = new XAHockeyAppLib(context);
			happLib.call(globals);
			
			XAConfigurationLib configLib = new XAConfigurationLib(context);
			configLib.call(globals);
			
			XACalendarLib calendarLib = new XACalendarLib(context);
			calendarLib.call(globals);
			
			XAProgressHUDLib hudLib = new XAProgressHUDLib(context);
			hudLib.call(globals);
			
			this.runInitLuaScript();
			
		}catch (LuaError e) {
			// A LuaError from any library or from the init script is logged and skips every later
			// step in the block, but the application still finishes creating.
			Log.e(TAG, e.getMessage());
		}

		super.onCreate();
	}

	@Override 
	public void onTerminate(){
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	@SuppressLint("NewApi")
	public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		super.registerActivityLifecycleCallbacks(callback);
	}

	@Override
	@SuppressLint("NewApi")
	public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		super.unregisterActivityLifecycleCallbacks(callback);
	}
	
	/**
	 * Returns the live map, not a copy; the base activities remove entries from it in onDestroy.
	 */
	public HashMap<String, ActivityState> getStarterMap(){
		return activityStateMap;
	}
	
	/**
	 * Replaces the map wholesale; startActivity and the activities' onDestroy use whichever map is
	 * set.
	 */
	public void setStarterMap(HashMap<String, ActivityState> starterMap){
		this.activityStateMap = starterMap;
	}
	/**
	 * One pending or running Lua-driven activity: the starter to call, and the view controller
	 * name that picks its view model.
	 */
	public class ActivityState {
		public LuaFunction getStarterFunction() {
			return starterFunction;
		}

		public void setStarterFunction(LuaFunction starterFunction) {
			this.starterFunction = starterFunction;
		}

		public String getViewControllerName() {
			return viewControllerName;
		}

		public void setViewControllerName(String viewControllerName) {
			this.viewControllerName = viewControllerName;
		}

		private LuaFunction starterFunction;	
		private String viewControllerName;
		/**
		 * True from the moment the starter is called until the activity's onDestroy removes the
		 * registration.
		 */
		private boolean alive;		
		private String guid;
		
		public ActivityState(LuaFunction starterFunction, String viewControllerName){
			this.starterFunction = starterFunction;
			this.viewControllerName = viewControllerName;
		}

		/**
		 * Marks the entry alive before the call, so it already reads alive while the starter runs.
		 * A LuaError from the starter leaves it alive.
		 */
		public void start(LuaUserdata userData) {
			this.setAlive(true);
			this.starterFunction.call(userData);			
		}

		public boolean isAlive() {
			return alive;
		}

		public void setAlive(boolean alive) {
			this.alive = alive;
		}

		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}
	}
	
	public Activity getRootActivity() {
		return rootActivity;
	}

	public void setRootActivity(Activity rootActivity) {
		this.rootActivity = rootActivity;
	}
	
	
}
