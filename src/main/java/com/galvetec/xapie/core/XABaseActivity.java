/*
 * Base for activities whose content Lua code builds, on a sliding-menu layout. onCreate picks how
 * the activity starts from its intent: a launcher intent runs the main script as the root, and an
 * intent carrying a "guid" extra runs the matching registered starter. onDestroy removes that same
 * guid from the application's registration map and marks the entry no longer alive. Each instance
 * also carries its own observer map for Lua callbacks.
 */
package com.galvetec.xapie.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galvetec.luajtest.R;
import com.menu.slidingmenu.lib.SlidingMenu;
import com.menu.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Set;

public abstract class XABaseActivity extends SlidingFragmentActivity  {

	private final String TAG = getClass().getSimpleName();
	private XAObserverMap observers = new XAObserverMap();
	/**
	 * "-1" for the root, the intent's extra otherwise, and null when neither applies; onDestroy
	 * uses it as the map key.
	 */
	private String guid;
	private int mTitleRes = 0;

	public XABaseActivity() {
	}
	
	 /**
	  * A title string resource applied in onCreate; 0 means none.
	  */
	 public XABaseActivity(int titleRes) {
	        mTitleRes = titleRes;
	 }

	public XAObserverMap getObservers() {
		return observers;
	}
	

	@SuppressLint("NewApi") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the Lua code runs, so a title the script sets stays. Without a title resource
		// the activity keeps its own title.
		if (mTitleRes != 0) {
			setTitle(mTitleRes);
		}
	
		XAApplication xaApp = (XAApplication)this.getApplication();
		Set<String> categories = this.getIntent().getCategories();
		
		if(categories != null && categories.contains("android.intent.category.LAUNCHER")) {
			// registerActivityStarter never hands out "-1", so onDestroy's removal finds nothing
			// for the root.
			guid = "-1";
			xaApp.startRootActivity(this);
		} else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.containsKey("guid")) {
					guid = extras.getString("guid");
					// Lua code runs here, before the sliding menu below is configured.
					xaApp.startActivity(guid, this);
				}
			}
		}		
		
		// customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        // Lets a drag anywhere on the content open the menu, not only from the edge.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        
		//enable menu button
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onDestroy() {
		XAApplication app = (XAApplication)this.getApplication();
	
		// With a null guid the removal finds nothing, and the activity just finishes destroying.
		XAApplication.ActivityState registration = app.getStarterMap().remove(guid);
		if (registration != null) {
			registration.setAlive(false);
		}
		super.onDestroy();
	}

	@Override 
	public void onResume(){
		super.onResume();
	}
	
	public void clickEvent(View v){
		// Opens or closes the sliding menu; the View parameter lets a layout's onClick attribute
		// name this method.
		toggle();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
