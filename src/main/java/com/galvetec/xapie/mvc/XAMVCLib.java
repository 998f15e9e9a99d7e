package com.galvetec.xapie.mvc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;
import com.galvetec.xapie.core.XAApplication;

import org.luaj.vm2.LuaUserdata;

public class XAMVCLib extends LuaLibrary
{
    private final String TAG = this.getClass().getSimpleName();


    public XAMVCLib(Context context)
    {
        super(context);
    }


    @Override
    protected String getLibraryName()
    {
        return "XAPIE.MVC";
    }


    @LuaExportStatic
    public void popTo(LuaUserdata vc)
    {

        // vc must wrap an XAViewController whose sub-target is an Activity; otherwise a
        // ClassCastException is thrown.
        XAViewController xavc = (XAViewController) vc.touserdata();
        Activity subActivity = (Activity) xavc.getSubTarget();

        // Look up the intent for the view controller vc, by its name
        XAApplication luaApp = XAApplication.getLuaApplicationStatic();
        luaApp.getRootActivity();
        Intent intent = luaApp.getViewControllerFactory()
                .getViewControllerWithName(luaApp, xavc.getViewControllerName());

        // Ensure that there's a view controller to handle the intent
        if (intent == null)
        {
            Log.e(TAG, "View controller with name '"
                    + xavc.getViewControllerName() + "' not found");
        }
        else
        {
            String correctedVCName = intent.getComponent().getShortClassName();
            if (correctedVCName.endsWith("Activity") == true)
            {
                correctedVCName = correctedVCName.substring(0, correctedVCName.length() - "Activity".length());
            }

            if (correctedVCName.startsWith(".") == true)
            {
                correctedVCName = correctedVCName.substring(1);
            }

            // With SINGLE_TOP and CLEAR_TOP, if vc's screen is already in the task, the activities
            // above it are finished and the existing instance receives the intent instead of being
            // recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // This is how you launch from an activity
            subActivity.startActivity(intent);
        }
    }

}
