/*
 * Splash screen that runs one-time setup and then hands over to the menu. Setup creates a temp
 * directory through FormDocument, stores the screen's dp bucket in Settings and constructs
 * Preferences. After 2000 ms on a main-thread Handler, it starts ChooserActivity and finishes
 * itself. The background image follows the orientation, both at creation and on configuration
 * changes.
 */
package dk.rentanex.proapp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import dk.rentanex.proapp.forms.FormDocument;
import dk.rentanex.proapp.utility.Preferences;

/**
 * Shows a Splash screen until the application is ready.
 */
public class SplashActivity extends Activity 
{
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Remove the action bar for the splash activity
        getActionBar().hide();
		View actionBar = getLayoutInflater().inflate(R.layout.actionbar, null);
		getActionBar().setCustomView(actionBar);
        
		setContentView(R.layout.splash_activity);
    	FormDocument.createDirectory("/fdmslutseddel/temp/");
		// Must run before ChooserActivity calls Settings.getScreenSize, which reads this value.
		Settings.setDpiBucket(this);
		new Preferences(this);
		background = findViewById(R.id.splash_background);
		landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		if(landscape)
		{
			// In portrait, the layout's own background is kept at creation.
			background.setBackgroundResource(R.drawable.fdm_splash_landscape);	
		}
		
		intent = new Intent(this, ChooserActivity.class);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				startActivity(intent);
				// Finishing after the start keeps the splash out of the back stack.
				finish();
			}
		}, 2000);
    }
	
	private RelativeLayout background;
	private boolean landscape;

	/**
	 * Runs only for changes the activity handles itself. Otherwise the activity is recreated and
	 * onCreate picks the background.
	 */
	@Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
       if(newConfig.orientation ==  Configuration.ORIENTATION_LANDSCAPE)
       {
       		background.setBackgroundResource(R.drawable.fdm_splash_landscape);
       }
       else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
       {
    	   background.setBackgroundResource(R.drawable.fdm_splash);
       }
    }
	
	/**
	 * Finishes the activity only when the clicked view has id infoab. Other views are ignored.
	 */
	public void clickEvent(View v){
			if(v.getId() == R.id.infoab){
			this.finish();
			}
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
    
    /**
     * Set in onCreate and read by the delayed runnable when it starts ChooserActivity.
     */
    Intent intent = null;
}
