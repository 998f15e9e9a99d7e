/*
 * Shows and dismisses modal progress dialogs from Lua in two separate ways. showProgressHUD adds
 * each dialog to a list and returns its index, and dismissProgressHUD closes a dialog by that
 * index. showWithStatus and dismiss manage one dialog held in a single field. When there is
 * nothing showing to close, both dismiss methods show a toast instead.
 */
package com.galvetec.xapie.system;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;
import com.galvetec.xapie.mvc.XAViewController;

import java.util.ArrayList;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

public class XAProgressHUDLib extends LuaLibrary{
	private Dialog progressDialog;
	/**
	 * Dismissed entries are set to null rather than removed, so the index of each later dialog
	 * stays the same.
	 */
	private ArrayList<Dialog> progressBarList = new ArrayList<Dialog>();
	
	public XAProgressHUDLib(Context context) {
		super(context);

	}

	@Override
	protected String getLibraryName() {
		return "XAPIE.ProgressHUD";
	}
	
	@LuaExportStatic
	public void dismissProgressHUD(LuaUserdata luaVC, LuaValue processDialogNumber){
		XAViewController vc = (XAViewController)luaVC.touserdata();
		Activity subTarget = (Activity) vc.getSubTarget();
		Dialog ringProgressDialog = null;
		// Nil selects the first entry. An index outside the list makes get throw
		// IndexOutOfBoundsException.
		if(processDialogNumber != LuaValue.NIL){
			ringProgressDialog  = progressBarList.get(processDialogNumber.toint());
		}else if(progressBarList.size() > 0){
			ringProgressDialog  = progressBarList.get(0);
		}
		if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
			ringProgressDialog.dismiss();
			// Clears the slot so that a second dismiss of the same index goes to the toast branch.
			progressBarList.set(processDialogNumber.toint(),null);
	    }
		else{
			Toast.makeText(context, "Det var ikke muligt at afslutte progressDialog nummer: " + processDialogNumber.toint(), Toast.LENGTH_LONG).show();
		}

	}
	
	@LuaExportStatic
	public void dismiss(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
	    }
		else{
			Toast.makeText(context, "Det var ikke muligt at afslutte progressDialog", Toast.LENGTH_LONG).show();
		}
	}
	
	@LuaExportStatic
	public LuaValue showProgressHUD(LuaUserdata luaActivity, LuaString titleMessage, LuaString waitMessage, LuaBoolean cancelable){
		XAViewController vc = (XAViewController)luaActivity.touserdata();
    	Activity activity = (Activity) vc.getSubTarget();
		Dialog ringProgressDialog = ProgressDialog.show(activity, titleMessage.tojstring(), waitMessage.tojstring(), true);
		ringProgressDialog.setCancelable(cancelable.toboolean());
		ringProgressDialog.show();
		progressBarList.add(ringProgressDialog);
		// The new dialog's index, for example 2 for the third dialog ever shown.
		return LuaValue.valueOf(progressBarList.size()-1);
	}

    @LuaExportStatic
    public void showWithStatus(LuaUserdata luaActivity, LuaString waitMessage){
        XAViewController vc = (XAViewController)luaActivity.touserdata();
        Activity activity = (Activity) vc.getSubTarget();
        // An earlier dialog still showing is dismissed before its reference is overwritten.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Here the Lua text becomes the title, the body is fixed text, and the dialog is not
        // indeterminate.
        progressDialog = ProgressDialog.show(activity, waitMessage.tojstring(), "Vent venligst.", false);
    }
}
