/*
 * Builds XADate objects for Lua, either by parsing a string with a caller-given pattern or from
 * numeric UTC components. The library also supplies the shared "yyyy-MM-dd HH:mm:ss" pattern that
 * XADate uses when it prints dates.
 */
package com.galvetec.xapie.system;

import android.content.Context;
import android.util.Log;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaNil;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;

public class XADateLib extends LuaLibrary
{
    private final String TAG = this.getClass().getSimpleName();
    /**
     * XADate.__tostring reads this field, so changing it also changes how every date prints.
     */
    public static String formatStringISO8601Const = "yyyy-MM-dd HH:mm:ss";
    
    public XADateLib(Context context) 
    {
        super(context);
    }

    @Override
    protected String getLibraryName() 
    {
        return "XAPIE.Date";
    }
    
    @LuaExportStatic
    public LuaString formatStringISO8601()
    {
        return LuaString.valueOf(formatStringISO8601Const);
    }
    
    @LuaExportStatic
    public LuaValue fromString(LuaString dateString, LuaString dateFormat)
    {
        String dateStr = dateString.tojstring();
        
        
        // Input of 19 or more characters is cut to the 19-character pattern layout. A 24-character
        // text with a 'T' between the day and the time loses the 'T' and its last 5 characters.
        // Every 'T' in the text is replaced, not just the first.
        if(dateString.length() >= 19)
        {
            dateStr = dateStr.replace('T', ' ');
            dateStr = dateStr.substring(0, 19);
        }
        LuaValue value = null;
        try
        {   
            // No locale or zone is set, so parsing uses the device defaults.
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat.tojstring());
            Date date = dateFormatter.parse(dateStr);
            value = new XADate(date).touserdata();
        }
        catch (ParseException e)
        {
            Log.e(TAG, "Error parsing date '" + dateStr +"'");
            // A parse failure gives Lua nil instead of raising an error.
            value = LuaNil.NIL;
        }
        return value;
    }
    
    @LuaExportStatic
    public LuaValue fromComponents(LuaInteger year, LuaInteger month, LuaInteger day, LuaInteger hour, LuaInteger minute, LuaInteger second)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(new SimpleTimeZone(0, "UTC"));
        // set(...) below does not touch milliseconds, so without this line the current time's
        // milliseconds would remain.
        calendar.set(Calendar.MILLISECOND, 0);
        // Months are shifted to the 0-based index. The calendar is lenient, so month 13 becomes
        // January of the next year.
        calendar.set(year.toint(), month.toint()-1, day.toint(), hour.toint(), minute.toint(), second.toint());
        return new XADate(calendar).touserdata();
    }
}
