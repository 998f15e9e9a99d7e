package dk.rentanex.proapp;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Holds the smallest screen width in dp as static state shared by all activities.
 */
public class Settings 
{
    /**
     * Stays 0 until setDpiBucket runs, so before then getScreenSize always reports smallScreen.
     */
    private static float dpiBucket = 0.0f;
    
    public static float getDpiBucket()
    {
        return dpiBucket;
    }
    
    public static void setDpiBucket(Activity a)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        final float density = metrics.density;
        // Pixels divided by density give dp. For example, 1080 px at density 3.0 is 360 dp.
        final float densityDpiScreenWidth = (float) width / density;
        final float densityDpiScreenHeight = (float) height / density;
        
        // Smallest screen dimension in dp, used to pick a screen size bucket
        dpiBucket = Math.min(densityDpiScreenWidth, densityDpiScreenHeight);
    }
    
    /**
     * Thresholds are tested from largest down, and exactly one callback fires: 720+ tablet,
     * 600–719 xlarge, 360–599 large, 320–359 medium, and below that small.
     */
    public static void getScreenSize(final ScreenSizeListener screenSizeListener)
    {
        if (dpiBucket >= 720)
        {            
            // Smallest width of at least 720dp
            screenSizeListener.tabletScreen();
            return;
        }
        
        if (dpiBucket >= 600)
        {
            // Smallest width of at least 600dp
            screenSizeListener.xlargeScreen();
            return;
        }
        
        if (dpiBucket >= 360)
        {
            // Smallest width of at least 360dp
            screenSizeListener.largeScreen();
            return;
        }
        
        if (dpiBucket >= 320)
        {
            // Smallest width of at least 320dp
            screenSizeListener.mediumScreen();
            return;
        }
        
        // Smallest width below 320dp
        screenSizeListener.smallScreen();
    }
    
    public interface ScreenSizeListener {
        public void smallScreen();        
        public void mediumScreen();        
        public void largeScreen();        
        public void xlargeScreen(); 
        public void tabletScreen(); 
    }
}
