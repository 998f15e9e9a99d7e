package com.galvetec.luajtest;

import android.content.Context;
import android.content.Intent;

import com.galvetec.xapie.mvc.XAViewControllerFactory;

/**
 * The example's view controllers: "root" and the "Detail" screen the root presents, both shown by
 * BaseLuaActivity with their own view model.
 */
public class LuaViewControllerFactory implements XAViewControllerFactory {

	@Override
	public Intent getViewControllerWithName(Context context, String viewControllerName) {
		if ("root".equals(viewControllerName) || "Detail".equals(viewControllerName)) {
			return new Intent(context, BaseLuaActivity.class);
		}
		return null;
	}
}
