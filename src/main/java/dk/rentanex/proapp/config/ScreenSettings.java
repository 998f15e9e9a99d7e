package dk.rentanex.proapp.config;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Classifies the screen by its smaller side in dp and reports raw pixel sizes to a listener.
 */
public class ScreenSettings {

	private static ScreenSettings singletonInstance = null;
	private float dpiBucket;
	private float width, height;

	public static interface ScreenSizeListener {
		public void xlargeScreen(float width, float height);
		public void largeScreen(float width, float height);
		public void mediumScreen(float width, float height);
		public void smallScreen(float width, float height);
		public void tabletScreen(float width, float height);
	}

	protected ScreenSettings() {
	}

	/**
	 * Static factory method to get a single instance of the ScreenSettings, used
	 * when a Singleton Pattern is required
	 * 
	 * @return the singleton instance of the ScreenSettings
	 */
	public static ScreenSettings getSingletonInstance(Activity activity) {

		// Check if an instance of ScreenSettings has already been created and
		// return it.
		if (singletonInstance == null) {
			singletonInstance = new ScreenSettings();
		}
		// Metrics are re-read on every call, so the shared instance reflects the latest activity,
		// for example after rotation.
		singletonInstance.setDpiBucket(activity);
		return singletonInstance;
	}

	public float getDpiBucket() {
		return dpiBucket;
	}

	public void setDpiBucket(Activity activity) {
		// Get the dip
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int px_width = metrics.widthPixels;
		int px_height = metrics.heightPixels;
		float density = metrics.density;

		// Calculate the dip
		float dp_width = px_width / density;
		float dp_height = px_height / density;

		// Calculate the bucket size
		dpiBucket = Math.min(dp_width, dp_height);

		// Save the screen's height and width
		this.width = px_width;
		this.height = px_height;
	}

	/**
	 * Thresholds are checked from largest down, so each lower bound is inclusive: 600 is xlarge
	 * and 599.9 is large. Callbacks receive pixels, not dp.
	 */
	public void measureScreenSize(ScreenSizeListener callback) {
		if (dpiBucket >= 720) {
			//10" tablet
			callback.tabletScreen(width, height);
		} else if (dpiBucket >= 600) {
			//7" tablet
			callback.xlargeScreen(width, height);
		} else if (dpiBucket >= 360) {
			//large phone
			callback.largeScreen(width, height);
		} else if (dpiBucket >= 320) {
			//normal phone
			callback.mediumScreen(width, height);
		}else{
			//small screens
			callback.smallScreen(width, height);
		}
	}
}
