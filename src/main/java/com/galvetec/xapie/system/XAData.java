/*
 * Wraps a byte array as a Lua object. The object can be built from a UTF-8 string or from raw
 * bytes, reports its length and decodes back to text. Every text conversion here uses UTF-8.
 */
package com.galvetec.xapie.system;

import android.annotation.SuppressLint;
import android.util.Log;

import com.galvetec.xapie.core.LuaExport;
import com.galvetec.xapie.core.LuaObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.luaj.vm2.LuaNumber;
import org.luaj.vm2.LuaString;

public class XAData extends LuaObject implements Serializable
{
    private byte[] data;
    private final String TAG = this.getClass().getSimpleName();
    
    public XAData(String data)
    {
        try
        {
            // If the encoding lookup failed, data would stay null, and length and __tostring treat
            // a null array as 0 bytes.
            this.data = data.getBytes("UTF-8");
        } 
        catch (UnsupportedEncodingException e)
        {   
            e.printStackTrace();
        }
    }
    
    public XAData(byte[] data)
    {
        // The caller's array is kept as is, so later changes to that array show through this
        // object.
        this.data = data;        
    }
    
    public byte[] getByteData()
    {
        return data;
    }
    
    @LuaExport
    public LuaString __tostring()
    {
        // For example, 5 bytes print as "Data(5)".
        return LuaString.valueOf("Data(" + (data == null ? 0 : data.length) + ")");
    }
    
    @SuppressLint("NewApi")
    public void fromString(String strData)
    {
        data = strData.getBytes(Charset.forName("UTF-8"));
    }
    
    @LuaExport
    public LuaNumber length()
    {
        return LuaNumber.valueOf(data == null ? 0 : data.length);
    }
    
    @LuaExport
    public LuaString asString()
    {
        // Returns null when there is no data or the bytes cannot be decoded.
        LuaString luaStr = null;
        if(data != null)
        {
            String str = null;
            try 
            {
                str = new String(data, "UTF-8");
            } 
            catch (UnsupportedEncodingException e) 
            {
                Log.e(TAG, e.getMessage());
                return luaStr;
            }
            luaStr = LuaString.valueOf(str);    
        }
        return luaStr;
    }
    
    @Override
    public String toString()
    {
        String returnStr = "";
        try
        {        
            returnStr = new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
        }
        return returnStr;
    }
}
