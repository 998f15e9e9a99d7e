package com.galvetec.xapie.mvc;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.galvetec.xapie.core.LuaExport;
import com.galvetec.xapie.core.LuaInvokableMethods;
import com.galvetec.xapie.core.LuaObject;
import com.galvetec.xapie.core.XAApplication;
import com.galvetec.xapie.core.XABaseActivity;
import com.galvetec.xapie.core.XAObserverMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;

/**
 * This is the exposed view controller. The XABaseActivity uses this view
 * controller to expose a simplified API to the LUA programmer
 * 
 * 
 */
public class XAViewController extends LuaObject
{

    private XABaseActivity activity;
    private XAViewModel viewModel;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Indexes returned by showProgressHUD are positions in this list. Dismissed entries are set to
     * null rather than removed, so later indexes stay valid.
     */
    private ArrayList<Dialog> progressBarList = new ArrayList<Dialog>();
    private XAObserverMap observerCollection;
    private String viewControllerName;


    /**
     * Create a view controller with an associated view model.
     * 
     * @param activity
     * @param viewModel An XAViewModel to associate with this view controller
     */
    public XAViewController(XABaseActivity activity, XAViewModel viewModel)
    {
        this.activity = activity;
        this.viewModel = viewModel;
    }


    /**
     * Create a view controller with an associated view model and an associated
     * name.
     * 
     * @param activity
     * @param viewModel An XAViewModel to associate with this view controller
     * @param viewControllerName The name of the view controller
     */
    public XAViewController(XABaseActivity activity, XAViewModel viewModel, String viewControllerName)
    {
        this.activity = activity;
        this.viewModel = viewModel;
        this.viewControllerName = viewControllerName;
    }


    @Override
    public Object getSubTarget()
    {
        // Returns the activity itself; XAMVCLib.popTo casts this to Activity.
        return activity;
    }


    @Override
    protected void getMethods(HashMap<String, LuaInvokableMethods> methodMap)
    {
        // The superclass entries go in first, so entries put below replace any with the same name.
        super.getMethods(methodMap);

        Method registerEventMethod;
        Method unregisterEventMethod;

        try
        {
            // getDeclaredMethod looks only at the runtime class and needs these exact parameter
            // types. On a subclass of XAViewController the lookup fails and only the superclass
            // methods stay in the map.
            Class[] registerEventArgumentClassList = { String.class, LuaFunction.class };
            registerEventMethod = this.getClass().getDeclaredMethod("registerEvent", registerEventArgumentClassList);

            Class[] unregisterEventArgumentClassList = { String.class, LuaInteger.class, LuaValue.class };
            unregisterEventMethod = this.getClass().getDeclaredMethod("unregisterEvent", unregisterEventArgumentClassList);
        }
        catch (NoSuchMethodException e)
        {
            Log.e(TAG, "Methods 'registerEvent' or 'unregisterEvent' not found!");
            // Leaving here skips every activity method and view model binding.
            return;
        }

        // Build list of view controller methods
        HashMap<String, LuaInvokableMethods> viewControllerMethodMap = new HashMap<String, LuaInvokableMethods>();
        // getDeclaredMethods skips inherited methods, so only @LuaExport methods declared on the
        // activity's own class are found. Overloads sharing a name are collected into one entry.
        Method[] viewControllerMethods = activity.getClass().getDeclaredMethods();
        for (Method method : viewControllerMethods)
        {
            if (method.isAnnotationPresent(LuaExport.class))
            {
                String name = method.getName();
                LuaInvokableMethods objectMethodList;
                if (viewControllerMethodMap.containsKey(name))
                {
                    objectMethodList = viewControllerMethodMap.get(name);
                }
                else
                {
                    objectMethodList = new LuaInvokableMethods(true);
                    viewControllerMethodMap.put(name, objectMethodList);
                }
                objectMethodList.add(method);
            }

        }

        // Without a view model, no activity method is exposed at all; only the methods added by
        // the superclass remain.
        if (viewModel != null)
        {
            // Add to the proxy list all the view controller fields tied to
            // their implemented methods
            for (XAViewModelField field : viewModel.getFields())
            {
                if (field.getMode() == XAViewModelField.Mode.Event || field.getMode() == XAViewModelField.Mode.Query)
                {

                    // Event/Query so get:
                    // onEventName
                    // Remove all observers
                    // Add an observer
                    String eventName = field.getName();
                    // The first letter is upper-cased, so field "clicked" exposes "onClicked". An
                    // empty field name throws here.
                    eventName = eventName.substring(0, 1).toUpperCase() + eventName.substring(1);
                    String onEventName = "on" + eventName;

                    // Add onEventName to the list of event handlers
                    LuaInvokableMethods objectMethodList = new LuaInvokableMethods(eventName,
                            Arrays.asList(registerEventMethod, unregisterEventMethod));
                    // Events and queries are bound the same way: "onX" maps to this controller's
                    // registerEvent/unregisterEvent pair, bound to the capitalised field name.
                    methodMap.put(onEventName, objectMethodList);

                }

                else if (field.getMode() == XAViewModelField.Mode.Action)
                {

                    // Action, so get:
                    // ActionName
                    // No properties exist for actions, so just add them to the
                    // map.
                    String actionName = field.getName();

                    // Action names are looked up as written, with no capitalisation, and the
                    // lookup is case-sensitive.
                    if (viewControllerMethodMap.containsKey(actionName) == true)
                    {
                        LuaInvokableMethods objectMethodList = viewControllerMethodMap.get(actionName);
                        methodMap.put(actionName, objectMethodList);

                    }
                    else
                    {
                        Log.e(TAG, "Action '" + actionName + "' declared in view model but not implemented in view controller");
                    }

                }

                else
                {
                    // Property, so get:
                    // getPropertyName
                    // setPropertyName
                    //

                    String propertyName = field.getName();
                    // A field with a null mode (no mode given, or an unknown one) also reaches
                    // this branch. It matches neither check below, so nothing is exposed for it.
                    propertyName = propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
                    String getPropertyName = "get" + propertyName;
                    // For example, field "score" maps to getScore and setScore.
                    String setPropertyName = "set" + propertyName;

                    // Grab list of getter methods and add to map
                    if (field.getMode() == XAViewModelField.Mode.Read
                            || field.getMode() == XAViewModelField.Mode.ReadWrite)
                    {

                        if (viewControllerMethodMap.containsKey(getPropertyName) == true)
                        {
                            LuaInvokableMethods objectMethodList = viewControllerMethodMap.get(getPropertyName);
                            methodMap.put(getPropertyName, objectMethodList);
                        }
                        else
                        {
                            Log.e(TAG, "Property '" + propertyName + "' declared in view model but no getter method implemented in view controller");
                            // A missing getter also skips the setter
                            continue;
                        }

                    }

                    // Grab list of setter methods and add to map
                    if (field.getMode() == XAViewModelField.Mode.Write
                            || field.getMode() == XAViewModelField.Mode.ReadWrite)
                    {

                        if (viewControllerMethodMap.containsKey(setPropertyName) == true)
                        {
                            LuaInvokableMethods objectMethodList = viewControllerMethodMap.get(setPropertyName);
                            methodMap.put(setPropertyName, objectMethodList);
                        }
                        else
                        {
                            Log.e(TAG, "Property '" + propertyName + "' declared in view model but no setter method implemented in view controller");
                        }

                    }

                }

            }
        }
    }


    /**
     * (Internal Use Only)<br>
     * Register a new event attached to an object
     * 
     * @param eventName The name of the event
     * @param callbackFunction The function to call
     */
    public LuaInteger registerEvent(String eventName, LuaFunction callbackFunction)
    {
        // The returned id comes from the activity's observer map and is what unregisterEvent
        // expects.
        return LuaInteger.valueOf(activity.getObservers().addObserver(eventName, callbackFunction));
    }


    /**
     * (Internal Use Only)<br>
     * - Unregister an event attached to an object.<br>
     * - If the CallbackFunction is given, a new event will be registered on
     * directly.
     * NOTE: nil is allowed
     * 
     * @param eventName The name of the event
     * @param idValue The id to remove
     * @param newCallbackFunction An optional new function
     */
    public LuaInteger unregisterEvent(String eventName, LuaInteger idValue, LuaValue newCallbackFunction)
    {
        // The old id is removed before any new one is added. The result is the new id, or 0 when
        // no new callback is given.
        activity.getObservers().removeObserver(eventName, idValue.toint());

        if (newCallbackFunction.isnil() == false)
        {
            return LuaInteger.valueOf(activity.getObservers().addObserver(eventName, newCallbackFunction.checkfunction()));
        }
        else
        {
            return LuaInteger.valueOf(0);
        }
    }


    /**
     * Sets the title of the window
     * 
     * @param luaTitle The string title of the window
     */
    @LuaExport
    public void setTitle(LuaString luaTitle)
    {
        activity.setTitle(luaTitle.tojstring());
    }


    /**
     * Dismiss the window
     */
    @LuaExport
    public void dismiss()
    {
        activity.finish();
    }


    /**
     * Finishes the parent activity and this activity.
     */
    @LuaExport
    public void finishParent()
    {
        Activity parent = activity.getParent();
        // Only embedded activities have a parent
        if (parent != null)
        {
            parent.finish();
        }
        activity.finish();
    }


    /**
     * Closes the window
     */
    @LuaExport
    public void finish()
    {
        activity.finish();
    }


    /**
     * Loads an instance of a view controller and starts it in a new task. The
     * view controller must be known to the view controller factory.
     * 
     * @param viewControllerStartedFunction The function registered with the
     *            started view controller
     * @param viewControllerLuaName The name of the view controller to deploy
     * @param removeOtherVC Currently not used
     */
    @LuaExport
    public void createViewController(LuaFunction viewControllerStartedFunction, LuaString viewControllerLuaName, LuaBoolean removeOtherVC)
    {
        // The requested name is kept apart from this controller's own, which stays as it is.
        String viewControllerName = viewControllerLuaName.tojstring();

        // Look up the intent for the named view controller
        XAApplication luaApp = XAApplication.getLuaApplicationStatic();
        XAViewControllerFactory factory = luaApp.getViewControllerFactory();
        Intent intent = factory.getViewControllerWithName(luaApp, viewControllerName);
        // Ensure that there's a view controller to handle the intent
        if (intent == null)
        {
            Log.e(TAG, "View controller with name '" + viewControllerName + "' not found");
        }
        else
        {
            // The callback is registered only when the intent exists; its id is then sent in the
            // "guid" extra.
            String guid = luaApp.registerActivityStarter(viewControllerStartedFunction, viewControllerName);

            intent.putExtra("guid", guid);

            // This is how you launch from outside an activity
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // setFlags above replaces any flags the factory put on the intent. NEW_TASK is needed
            // to start from the application context.
            luaApp.startActivity(intent);
        }
    }


    /**
     * Presents a view controller to the user. The view controller must be
     * known to the view controller factory.
     * 
     * @param viewControllerName The name of the view controller to deploy
     * @param viewControllerStartedFunction The function registered with the
     *            started view controller
     */
    @LuaExport
    public void presentViewController(LuaString viewControllerName, LuaFunction viewControllerStartedFunction)
    {
        // Simply create a view controller without clearing the top
        createViewController(viewControllerStartedFunction, viewControllerName, LuaBoolean.valueOf(false));
    }


    /**
     * Dismiss a progress dialog on screen. One may choose which to remove and
     * if you do not have one, the first one will be removed
     * 
     * @param processDialogNumber Optional number parameter to choose a
     *            particular progressDialog to hide
     */
    @LuaExport
    public void dismissProgressHUD(LuaValue processDialogNumber)
    {

        Dialog ringProgressDialog = null;

        // Compared by identity with NIL. A number outside the list's range throws
        // IndexOutOfBoundsException.
        if (processDialogNumber != LuaValue.NIL)
        {
            ringProgressDialog = progressBarList.get(processDialogNumber.toint());
        }
        else
        {
            // Without a number, slot 0 is always chosen. Once that slot is nulled, later calls
            // without a number fall through to the toast.
            if (progressBarList.size() > 0)
            {
                ringProgressDialog = progressBarList.get(0);
            }

        }

        if (ringProgressDialog != null && ringProgressDialog.isShowing())
        {
            ringProgressDialog.dismiss();
            // The slot is nulled, not removed, so other indexes keep pointing at their dialogs.
            // For NIL, toint() yields 0, matching the get(0) above.
            progressBarList.set(processDialogNumber.toint(), null);
        }
        else
        {
            // A toast is shown when the slot is null or its dialog is not showing.
            Toast.makeText(activity, "Det var ikke muligt at afslutte progressDialog nummer: "
                    + processDialogNumber.toint(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Creates a progress dialog that blocks events and waits for information.
     * 
     * @param titleMessage The title of the message
     * @param waitMessage A detailed message of the progress
     * @param cancelable would you like the progress dialog to be cancelable
     * @return The index of progress bar
     */
    @LuaExport
    public LuaValue showProgressHUD(LuaString titleMessage, LuaString waitMessage, LuaBoolean cancelable)
    {
        Dialog ringProgressDialog;
        // The true argument makes the progress indeterminate.
        ringProgressDialog = ProgressDialog.show(activity, titleMessage.tojstring(),
                waitMessage.tojstring(), true);
        ringProgressDialog.setCancelable(cancelable.toboolean());
        ringProgressDialog.show();

        progressBarList.add(ringProgressDialog);

        // This is the position just appended: the first dialog gets 0 and the second gets 1.
        // Indexes are never reused.
        return LuaValue.valueOf(progressBarList.size() - 1);
    }


    /**
     * (Internal use only)<br>
     * This method represents the string value of the class
     */
    public String _toString()
    {
        // Lists every field of this object by reflection.
        return ToStringBuilder.reflectionToString(this);
    }


    /**
     * Return the name of the view controller
     * 
     * @return the name of the view controller
     */
    public String getViewControllerName()
    {
        return viewControllerName;
    }


    /**
     * Sets the view controller's name
     * 
     * @param viewControllerName the name of the view controller
     */
    public void setViewControllerName(String viewControllerName)
    {
        this.viewControllerName = viewControllerName;
    }

}
