/*
 * Classifies the screen by its smaller side in density-independent pixels and reports the class
 * through one callback. setDpiBucket must run first, because it stores the value in a static field
 * that getScreenSize reads. Until then the field is 0, so smallScreen is the callback that fires.
 */
package dk.rentanex.proapp.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSettings{

	private static float dpiBucket;

	public static float getDpiBucket(){
		return dpiBucket;
	}

	public static void setDpiBucket(Activity activity){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float scaleFactor = metrics.density;
		// Example: 1080 x 1920 px at density 3.0 gives 360 x 640 dp; the minimum, 360, takes the
		// largeScreen branch.
		float widthDp = width/scaleFactor;
		float heightDp = height/scaleFactor;
		ScreenSettings.dpiBucket= Math.min(widthDp, heightDp);
	}

	public static void getScreenSize(ScreenSizeListener screenSizeListener){
		// Thresholds are tested from the largest down and each bound is inclusive, so exactly one
		// callback fires: 600 selects xlarge and 719.9 does too.
		if(ScreenSettings.dpiBucket>=720){
			screenSizeListener.tabletScreen();
		}else if(ScreenSettings.dpiBucket>=600){
			screenSizeListener.xlargeScreen();
		}else if(ScreenSettings.dpiBucket>=360){
			screenSizeListener.largeScreen();
		}else if(ScreenSettings.dpiBucket>=320){
			screenSizeListener.mediumScreen();
		}else{
			screenSizeListener.smallScreen();
		}
	}

	public interface ScreenSizeListener{
		void smallScreen();
		void mediumScreen();
		void largeScreen();
		void xlargeScreen();
		void tabletScreen();
	}

}
