/*
 * Lets Lua scripts open the Android calendar's event editor with fields already filled in.
 * LuaLibrary's call exposes createEntry to Lua because it carries LuaExportStatic. createEntry
 * reads the millisecond times of two XADate userdata values and sends an edit intent from the
 * stored context.
 */
package com.galvetec.xapie.calendar;

import android.content.Context;
import android.content.Intent;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;
import com.galvetec.xapie.system.XADate;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

public class XACalendarLib extends LuaLibrary {
	private final String TAG = this.getClass().getSimpleName();
	
	public XACalendarLib(Context context)
	{
		super(context);
	}
	
	@Override
	protected String getLibraryName()
	{
		return "XAPIE.Calendar";
	}
	
	@LuaExportStatic
	public void createEntry(LuaFunction onSuccess, LuaFunction onError, LuaString title, LuaUserdata begin, LuaUserdata end, LuaTable options)
	{
		// Both begin and end must wrap XADate objects; any other userdata throws
		// ClassCastException here.
		XADate beginDate = (XADate)begin.touserdata();
		XADate endDate = (XADate)end.touserdata();
		
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", beginDate.getMillis().tolong());
		intent.putExtra("allDay", false);
		// Without a location field the entry gets no location.
		intent.putExtra("eventLocation", options.get(LuaValue.valueOf("location")).optjstring(null));
		intent.putExtra("endTime", endDate.getMillis().tolong());
		intent.putExtra("title", title.tojstring());
		
		// An activity started from a context that is not an Activity needs this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}
}
