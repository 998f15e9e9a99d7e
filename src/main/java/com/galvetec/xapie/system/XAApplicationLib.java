/*
 * Gives Lua scripts, under the library name "XAPIE.Application", access to Android services:
 * toasts, the package version code, resource URIs, opening URLs, reading raw resources as text,
 * modal dialogs and basic device facts. The dialog methods receive a Lua userdata that wraps an
 * XAViewController, and they cast its sub-target to the Activity that owns the dialog. The
 * information and error dialogs are posted to that activity's UI thread. A choice dialog reports
 * the pressed button to a Lua function, again through the UI thread, and does not report it
 * through its return value.
 */
package com.galvetec.xapie.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;
import com.galvetec.xapie.core.XAApplication;
import com.galvetec.xapie.mvc.XAViewController;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

public class XAApplicationLib extends LuaLibrary
{   
    private Activity currentActivity;
    private final String TAG = this.getClass().getSimpleName();

    public XAApplicationLib(XAApplication luaApplication, Context context)
    {
        super(luaApplication, context);
    }
    @Override
    public String getLibraryName()
    {	
        return "XAPIE.Application";
    }
    
    @LuaExportStatic
    public String toast(LuaString message)
    {
    	Toast.makeText(context, message.tojstring(), Toast.LENGTH_LONG).show();
    	// The string returned does not depend on the toast, which is shown for the long duration.
    	return "Success";
    }
    
    @LuaExportStatic
    public int getVersion()
    {
    	int versionCode = 0;
    	try {
			// If the package lookup fails, the stack trace is printed and the method returns 0.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return versionCode;
    }
    
    @LuaExportStatic
    public String getResourcePath(String packageName, int res)
    {
    	return Uri.parse("android.resource://" + packageName + "/" + res).toString();
    }
    
    @LuaExportStatic
    public void openURL(LuaString str)
    {
    	String url = str.tojstring();
    	// A "tel:" URL places the call directly with ACTION_CALL. Any failure here, such as a
    	// refused call permission, is only logged.
    	if(url.startsWith("tel:")){
    		try
    		{
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse(url));
				// The context need not be an Activity, and starting an activity from any other
				// context requires the new-task flag.
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(callIntent);
    		}
    		catch (Exception ae)
    		{
    			Log.e("Calling a Phone Number", "Call failed", ae);
    		}
    	} else{
    		// Any other URL goes to a viewer. Exceptions from startActivity on this branch are not
    		// caught and reach the caller.
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		context.startActivity(intent);
    	}
    }
    
    @LuaExportStatic
    public LuaString loadResourceAsString(LuaString luaPath)
    {
    	// The name is resolved to an id in the package's "raw" resources, and the contents are
    	// read as UTF-8 text.
    	InputStream inputStream = context.getResources().openRawResource(context.getResources().getIdentifier(luaPath.tojstring(), "raw", context.getPackageName()));
        
    	String text = null;
    	
    	if (inputStream != null)
        {
            StringWriter writer = new StringWriter();
     
            try { 
            	IOUtils.copy(inputStream, writer, Charset.forName("UTF-8") ); 
            } 
            catch (IOException e1)
            {
            	e1.printStackTrace();
            }
            finally
            {
            	IOUtils.closeQuietly(inputStream);
            }
            
            // If the copy failed part way, this holds only the text written before the error.
            text = writer.toString();
        }    
        else
        {
            Log.e(TAG, "No such file: " + luaPath.tojstring());
        }
    	
    	return LuaString.valueOf(text);
    }
    
    @LuaExportStatic 
    public void saveRawRessource(LuaValue filename)
    {
    	InputStream inputStream = context.getResources().openRawResource(context.getResources().getIdentifier(filename.tojstring(), "raw", context.getPackageName()));
                
        if (inputStream != null)
        {
            StringWriter writer = new StringWriter();
     
            try { 
            	IOUtils.copy(inputStream, writer, Charsets.UTF_8 ); 
            } 
            catch (IOException e1)
            {
            	e1.printStackTrace();
            }
            finally
            {
            	IOUtils.closeQuietly(inputStream);
            }
            
            writer.toString();
        }
        else
        {
            Log.e(TAG, "No such file: " + filename);
        }
    }
    
    @LuaExportStatic
    public int setRootViewController()
    {
    	return 0;
    }
    
    @LuaExportStatic
	public void showInformation(LuaUserdata luaAct, final LuaString message) 
    {
    	// The userdata must wrap an XAViewController whose sub-target is an Activity; otherwise
    	// these casts throw ClassCastException.
    	XAViewController vc = (XAViewController)luaAct.touserdata();
    	Activity activity = (Activity) vc.getSubTarget();
		
		// Dialogs must be built on the activity's UI thread, so the work is posted there and this
		// method returns at once.
		activity.runOnUiThread(new Runnable() {
			public void run() {					
				showDialog(activity,"Info", message.tojstring(), android.R.drawable.ic_dialog_info);
			}

		});
	}
    
    /**
     * In this overload the second string becomes the dialog title. The button still reads "OK".
     */
    @LuaExportStatic
	public void showInformation(LuaUserdata luaAct, final LuaString buttonMessage, final LuaString message) 
    {
    	XAViewController vc = (XAViewController)luaAct.touserdata();
    	Activity activity = (Activity) vc.getSubTarget();
		
		activity.runOnUiThread(new Runnable() {
			public void run() {					
				showDialog(activity, buttonMessage.tojstring(), message.tojstring(), android.R.drawable.ic_dialog_info);
			}

		});
	}
    
    @LuaExportStatic
    public void showError(LuaUserdata luaAct, final LuaString message)
	{
    	XAViewController vc = (XAViewController)luaAct.touserdata();
    	Activity activity = (Activity) vc.getSubTarget();
		
		activity.runOnUiThread(new Runnable() {
			public void run() {					
				showDialog(activity,"Alert", message.tojstring(), android.R.drawable.ic_dialog_alert);
			}

		});
	}
    
    /**
     * Shows a two-button dialog and returns 0 at once. The pressed button later reaches the Lua
     * function as 1 for positive or -1 for negative.
     */
    @LuaExportStatic
    public LuaValue showChoice(LuaUserdata luaAct, final LuaFunction function, LuaString title, final LuaString message, LuaString positiveButton, LuaString negativeButton)
    {   	
    	XAViewController vc = (XAViewController)luaAct.touserdata();
    	Activity activity = (Activity) vc.getSubTarget();
		
		choiceReturnValue = 0;

		// Unlike the other dialog methods, this one builds and shows the dialog on the calling
		// thread, so it must be called on the activity's UI thread. showChoiceDialog always
		// returns 0.
		choiceReturnValue = showChoiceDialog(this, activity, function, title.tojstring(), message.tojstring(), android.R.drawable.ic_menu_help, positiveButton.tojstring(), negativeButton.tojstring());


		return LuaValue.valueOf(choiceReturnValue);
    }
	

    public synchronized void  notifyThis(XAApplicationLib xaapp) {
		xaapp.notify();		
	}
    
    /**
     * The dialog cannot be cancelled, so only its OK button closes it. The caller must already be
     * on the UI thread.
     */
    private void showDialog(Activity activity, String title, String message, int icon) 
    {
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setTitle(title);
	    builder.setIcon(icon);
	    
	    builder.setMessage(message)
	           .setCancelable(false)
	           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	               }
	           });
	    
	    builder.show();
    }
    
    private int choiceReturnValue;
    private synchronized int showChoiceDialog(XAApplicationLib xaapp, Activity activity, final LuaFunction luaListener, String title, String message, int icon, String posButtonStr, String negButtonStr) 
    {

    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        
        builder.setIcon(icon);
        
        builder.setMessage(message).setCancelable(false)
               .setPositiveButton(posButtonStr, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The click result is stored in the shared field and also passed on as the
                        // argument to the Lua listener.
                        choiceReturnValue = 1;
                        runLuaFunction(activity, luaListener,choiceReturnValue);
                   }
               })
               .setNegativeButton(negButtonStr, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        choiceReturnValue = -1;
                        runLuaFunction(activity, luaListener,choiceReturnValue);
                   }
               });
        
        builder.show();
        
        return 0;
     }
    
    private void runLuaFunction(Activity activity, final LuaFunction function, final int choiceReturnValue){
    	// The value is captured as a parameter that hides the field, so the Lua call receives the
    	// value from this click. Posting it means the call runs after the click handler returns.
    	activity.runOnUiThread(new Runnable() {
			public void run() {	
				function.call(LuaValue.valueOf(choiceReturnValue));
			}

		});
    }

	private interface DialogClickedListener
	{
		public void onOK();
		public void onCancel();
	};
	
	@LuaExportStatic
	public Map<String, String> getDeviceInfo()
	{
		Map<String, String> deviceInfoMap = new HashMap<String, String>();
		
		// os.version is stored as returned and may be null. The other entries go through string
		// concatenation, which turns a null into the text "null".
		deviceInfoMap.put("os.version", System.getProperty("os.version"));
		deviceInfoMap.put("VERSION.SDK", "" + Build.VERSION.SDK);
		deviceInfoMap.put("DEVICE", "" + Build.DEVICE);
		deviceInfoMap.put("MODEL", "" + Build.MODEL);
		deviceInfoMap.put("PRODUCT", "" + Build.PRODUCT);
		
		return deviceInfoMap;
	}
    
}
