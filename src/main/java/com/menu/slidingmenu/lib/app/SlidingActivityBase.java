package com.menu.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.menu.slidingmenu.lib.SlidingMenu;

/**
 * Contract for an activity that hosts a SlidingMenu. The setBehindContentView overloads all set
 * the view shown behind the main content, given as a view, a layout id, or a view with layout
 * params.
 */
public interface SlidingActivityBase {
    
    /**
     * Sets the slide menu content.
     *
     * @param v the sliding menu content view
     */
    public void setBehindContentView(View v);

    /**
     * Sets the slide menu content.
     *
     * @param id the slide menu content layout id
     */
    public void setBehindContentView(int id);
    
    /**
     * Sets the slide menu content.
     *
     * @param v the slide menu content view
     * @param params the layout params
     */
    public void setBehindContentView(View v, ViewGroup.LayoutParams params);

    /**
     * Gets the sliding menu.
     *
     * @return the sliding menu
     */
    public SlidingMenu getSlidingMenu();
    
    /**
     * Toggle the sliding menu. If it is open, it will be closed, and vice versa.
     */
    public void toggle();
    
    /**
     * Close the sliding menu and display the content view.
     */
    public void showContent();
    
    /**
     * Open the sliding menu and display the slide menu view.
     */
    public void showMenu();
    
    /**
     * Open the sliding menu and display the secondary slide menu view, if it exists.
     */
    public void showSecondaryMenu();
    
    /**
     * Controls whether the sliding menu is enabled for the action bar.
     * If disabled, the menu can only be opened by calling toggle, showMenu, or
     * showSecondaryMenu. The slide menu will still be closed when a content
     * view is selected.
     *
     * @param slidingActionBarEnabled true to enable sliding from the action bar, false to disable it.
     */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
