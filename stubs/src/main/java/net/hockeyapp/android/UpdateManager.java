/*
 * Stand-in for HockeyApp's UpdateManager (an update service that needs an account).
 * It logs the calls so that the app runs; no update is ever looked for.
 */
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

public class UpdateManager {

	public static void register(Activity activity, String appIdentifier) {
		Log.i("UpdateManager", "update check registered for " + appIdentifier);
	}

	public static void unregister() {
		Log.i("UpdateManager", "update check unregistered");
	}
}
