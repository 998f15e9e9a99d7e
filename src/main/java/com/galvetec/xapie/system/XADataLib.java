/*
 * Loads a file from the Java classpath, not from Android resources, and wraps its bytes as an
 * XAData userdata for Lua.
 */
package com.galvetec.xapie.system;

import android.content.Context;
import android.util.Log;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaUserdata;

public class XADataLib extends LuaLibrary
{

	public XADataLib(Context context) 
	{
		super(context);
	}

	@Override
	protected String getLibraryName() 
	{
		return "XAPIE.Data";
	}
	
	@LuaExportStatic
	public LuaUserdata fromResource(LuaString resourceName)
	{
	    final String TAG = this.getClass().getSimpleName();
		LuaUserdata returnVal = null;
		// The leading slash makes the name absolute from the classpath root, so "a/b.txt" becomes
		// "/a/b.txt".
		InputStream inputStream = getClass().getResourceAsStream(String.format("/%s", resourceName.tojstring()));
		
		if(inputStream == null)
		{
		    Log.e(TAG, "Resource file not found '" + resourceName +"'");
		}
		else
		{
            byte[] data = null;
		    try
		    {
                data = IOUtils.toByteArray(inputStream);
		    }
		    catch (IOException e)
		    {
		        Log.d(this.getClass().getName(), e.getMessage());
                // A read error gives null, the same result as a missing file.
                return returnVal;
            }
		    finally
		    {
		        IOUtils.closeQuietly(inputStream);
		    }
		    returnVal = new XAData(data).touserdata();
		}
		return returnVal;
	}

}
