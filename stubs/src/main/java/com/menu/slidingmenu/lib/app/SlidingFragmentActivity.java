/*
 * Stand-in for the SlidingMenu library's activity: an Activity whose window holds a SlidingMenu,
 * created in onCreate, with the activity's content above it and the behind view as its menu.
 */
package com.menu.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.menu.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends Activity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		slidingMenu.setContent(v);
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		slidingMenu.setContent(v);
	}

	public void setBehindContentView(View v) {
		slidingMenu.setMenu(v);
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		slidingMenu.setMenu(v);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	/**
	 * This opens the same single menu, where the library opens a separate secondary menu.
	 */
	public void showSecondaryMenu() {
		slidingMenu.showMenu();
	}

	/**
	 * Ignored here; in the library it sets whether the action bar slides with the content.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}
}
