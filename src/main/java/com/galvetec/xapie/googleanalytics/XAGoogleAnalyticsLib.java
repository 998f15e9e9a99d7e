/*
 * Exposes Google Analytics event tracking to Lua as the XAPIE.GoogleAnalytics library. initialize
 * creates a tracker for an id, stores it in mTrackers, makes it the default and sends an appstart
 * event. Every track overload and trackSystemValues goes through trackValue, which sends only
 * through the default tracker. Calls made before initialize are dropped without error.
 */
package com.galvetec.xapie.googleanalytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.luaj.vm2.LuaNumber;
import org.luaj.vm2.LuaString;

public class XAGoogleAnalyticsLib extends LuaLibrary {
	private final String TAG = getClass().getSimpleName();

	public XAGoogleAnalyticsLib(Context context) {
		super(context);
	}

	@Override
	protected String getLibraryName() {
		return "XAPIE.GoogleAnalytics";
	}

	/**
	 * Trackers keyed by analytics id; initializing the same id again replaces its entry, and
	 * defaultTrackerId follows the most recent initialize.
	 */
	private HashMap<String, Tracker> mTrackers = new HashMap<String, Tracker>();
	private String defaultTrackerId = null;
	
	@LuaExportStatic
	public void initialize(LuaString googleAnalyticsId) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);

		Tracker t = analytics.newTracker(googleAnalyticsId.tojstring());
		mTrackers.put(googleAnalyticsId.tojstring(), t);
		defaultTrackerId = googleAnalyticsId.tojstring();

		// The start event is flagged as a new session, so each initialize call opens one.
		t.send(new HitBuilders.EventBuilder().setCategory("UX")
				.setAction("appstart").setNewSession().build());
		
		Log.d(TAG, String.format("GoogleAnalytics initialized with id %s", googleAnalyticsId.tojstring()));
	}
	
	@LuaExportStatic
	public void trackSystemValues() {
		String appName = context.getPackageName();
		String androidVersion = Build.VERSION.RELEASE;
		String deviceName = String.format("%s %s (%s)", Build.MANUFACTURER, Build.DEVICE, Build.MODEL); 

		// Stays "?" if the package manager cannot find this package, so the AppVersion event is
		// still sent.
		String versionName = "?";
		try {
			versionName = context.getPackageManager().getPackageInfo(appName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}


		String versionCode = "?";
		try {
			versionCode = String.valueOf(context.getPackageManager().getPackageInfo(appName, 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}	
		
		trackValue("Device",deviceName, null, null);	
		trackValue("OSVersion",androidVersion, null, null);	
		// The version name goes in as the action and the version code as the label, so version
		// "1.2" with code 12 sends action "1.2", label "12".
		trackValue("AppVersion",versionName, versionCode, null);		
	}

	@LuaExportStatic
	public void track(LuaString category, LuaString action) {	
		trackValue(category.tojstring(), action.tojstring(), null, null);
	}
	@LuaExportStatic
	public void track(LuaString category, LuaString action, LuaString label) {	
		trackValue(category.tojstring(), action.tojstring(), label.tojstring(), null);
	}
	@LuaExportStatic
	public void track(LuaString category, LuaString action, LuaString label, LuaNumber value) {	
		// The Lua number is converted to int before becoming a Long, so a fractional value such as
		// 3.7 is sent as 3.
		trackValue(category.tojstring(), action.tojstring(), label.tojstring(), new Long(value.toint()));
	}
	private void trackValue(String category, String action, String label, Long value) {
		// With no default tracker nothing is sent or logged.
		if (defaultTrackerId != null) {
			Tracker t = mTrackers.get(defaultTrackerId);
			
			// Only the category is required; action, label and value are added only when non-null.
			HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder().setCategory(category);

			if (action != null) {
				eb.setAction(action);
			}
			if (label != null) {
				eb.setLabel(label);
			}
			if (value != null) {
				eb.setValue(value);
			}
			
			t.send(eb.build());		
			// For category UX, action tap, no label and value 5 this logs "GoogleAnalytics tracked
			// UX tap =5".
			Log.d(TAG, String.format("GoogleAnalytics tracked %s %s %s%s", category, 
					(action == null) ? "" : action, 
					(label == null) ? "" : label,
					(value != null) ? String.format("=%d", value) : ""));	
		}
	}

}
