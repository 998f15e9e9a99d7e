/*
 * Plain-activity base that reads the guid the same way as XABaseActivity but starts no Lua code in
 * onCreate: a launcher intent gets "-1", and an intent with a "guid" extra gets that value.
 * onDestroy removes the guid from the application's registration map and marks any removed entry
 * as no longer alive, so registrations for this activity are cleaned up the same way.
 */
package com.galvetec.xapie.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galvetec.luajtest.R;

import java.util.Set;

public abstract class XABaseMenuActivity extends Activity {

	private final String TAG = getClass().getSimpleName();
	private XAObserverMap observers = new XAObserverMap();
	private String guid;

	public XAObserverMap getObservers() {
		return observers;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		XAApplication xaApp = (XAApplication)this.getApplication();
		Set<String> categories = this.getIntent().getCategories();
		
		if(categories != null && categories.contains("android.intent.category.LAUNCHER")) {
			guid = "-1";
		} else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.containsKey("guid")) {
					guid = extras.getString("guid");
				}
			}		
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.base_lua, menu);
		return true;
	}

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       // Handle action bar item clicks here.
       int id = item.getItemId();
       if (id == R.id.action_settings) {
           // The settings item is consumed here with no action; every other item goes to the
           // default handling.
           return true;
       }
       return super.onOptionsItemSelected(item);
   }
   
	@Override
	public void onDestroy() {
		XAApplication app = (XAApplication)this.getApplication();
	
		// A null guid, from an intent with neither a launcher category nor a guid extra, removes
		// nothing.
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

}
