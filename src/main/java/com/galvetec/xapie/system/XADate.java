/*
 * Wraps a Calendar as a Lua date object. It formats the date using a Danish locale and reads out
 * date and time fields. It also derives new dates. Each derived date works on a clone, so the
 * receiver's calendar is never changed by these methods. Formatting uses the device's default zone
 * unless a zone ID is given, while field reads use whatever zone the wrapped calendar carries.
 */
package com.galvetec.xapie.system;

import com.galvetec.xapie.core.LuaExport;
import com.galvetec.xapie.core.LuaObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

public class XADate extends LuaObject
{
    
    private Calendar calendar;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Month and weekday names in formatted text, such as those from "MMMM", come out in Danish.
     */
    private final Locale locale = new Locale("da", "DK");
    
    public XADate(Calendar calendar)
    {
        // The caller's Calendar is stored by reference. When XADateLib.fromComponents calls this,
        // the calendar is in UTC, so the component methods read UTC fields.
        this.calendar = calendar;
    }
    
    public XADate(Date date)
    {
        calendar = Calendar.getInstance();
        // XADateLib.fromString parses in the device's default zone, so fields are read in that
        // zone too and give back the parsed day and time.
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTime(date);
    }
    
    @LuaExport
    public LuaString __tostring()
    {
        String format = "Date(";
        SimpleDateFormat dateFormatter = new SimpleDateFormat(XADateLib.formatStringISO8601Const, locale);
        // Printed in the device's zone, daylight saving included.
        dateFormatter.setTimeZone(TimeZone.getDefault());
        format += dateFormatter.format(calendar.getTime());
        format += ")";
        return LuaString.valueOf(format);
    }
    
    @LuaExport
    public LuaString format(LuaString dateFormat)
    {        
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat.tojstring(), locale);
        dateFormatter.setTimeZone(TimeZone.getDefault());
        return LuaString.valueOf(dateFormatter.format(calendar.getTime()));
    }
    
    @LuaExport
    public LuaString format(LuaString dateFormat, LuaString timeZone)
    {        
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat.tojstring(), locale);
        // A zone ID such as "Europe/Copenhagen" or "UTC"; an unknown ID gives GMT.
        dateFormatter.setTimeZone(TimeZone.getTimeZone(timeZone.tojstring()));
        
        return LuaString.valueOf(dateFormatter.format(calendar.getTime()));
    }
    
    @LuaExport
    public LuaValue getMillis()
    {
        // Milliseconds since the epoch; this value does not depend on any time zone.
        return LuaValue.valueOf(calendar.getTimeInMillis());
    }
    
    @LuaExport
    public List<LuaValue> dateComponents()
    {
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so January (0) is reported as 1.
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        
        return Arrays.asList(new LuaValue[]{LuaInteger.valueOf(year), LuaInteger.valueOf(month), LuaInteger.valueOf(day)});
    }
    
    @LuaExport
    public List<LuaValue> dateTimeComponents()
    {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        
        return Arrays.asList(new LuaValue[]{LuaInteger.valueOf(year), LuaInteger.valueOf(month), LuaInteger.valueOf(day), LuaInteger.valueOf(hour), LuaInteger.valueOf(minute), LuaInteger.valueOf(second)});
    }
    
    @LuaExport
    public LuaUserdata dateByAddingTimeInterval(LuaInteger seconds)
    {
        // Adding to a clone leaves this date unchanged. The calendar carries over, so 30 seconds
        // before midnight plus 45 seconds gives 15 seconds past midnight on the next day. A
        // negative count moves the date back.
        Calendar cal =  (Calendar) calendar.clone();
        cal.add(Calendar.SECOND, seconds.toint());
        return new XADate(cal).touserdata();
    }

    @LuaExport
    public LuaUserdata toLocalTime()
    {
        Calendar cal =  (Calendar) calendar.clone();
        TimeZone def = TimeZone.getDefault();
        // Only the raw offset is added, and daylight saving is left out. In a zone with a raw
        // offset of 3600000 ms, this adds 3600 seconds.
        cal.add(Calendar.SECOND, def.getRawOffset() / 1000);
        return new XADate(cal).touserdata();
    }
}
