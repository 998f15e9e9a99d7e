package com.galvetec.luajtest;

import android.content.Context;
import android.content.Intent;

import com.galvetec.xapie.mvc.XAViewControllerFactory;

/**
 * The example's view controllers, each with its own view model: "root", shown by BaseLuaActivity,
 * and the "Detail" screen the root presents, shown by DetailActivity.
 */
public class LuaViewControllerFactory implements XAViewControllerFactory {

	@Override
	public Intent getViewControllerWithName(Context context, String viewControllerName) {
		if ("root".equals(viewControllerName)) {
			return new Intent(context, BaseLuaActivity.class);
		}
		if ("Detail".equals(viewControllerName)) {
			return new Intent(context, DetailActivity.class);
		}
		return null;
	}
}
