/*
 * Stand-in for HockeyApp's CrashManager (a crash-report service that needs an account).
 * It logs the registration so that the app's calls run; nothing is reported anywhere.
 */
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public class CrashManager {

	public static void register(Context context, String appIdentifier) {
		Log.i("CrashManager", "crash reporting registered for " + appIdentifier);
	}
}
