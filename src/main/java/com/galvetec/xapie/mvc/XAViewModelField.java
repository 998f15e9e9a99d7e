package com.galvetec.xapie.mvc;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;

/**
 * A view model field is any field that is exposed in the API of the view model.
 *
 */
public class XAViewModelField
{
    /**
     * Read, Write and ReadWrite become getter/setter bindings. Action binds a method of the same
     * name, and Event and Query bind "on" handlers.
     */
    public enum Mode
    {
        ReadWrite,
        Read,
        Write,
        Action,
        Event,
        Query
    }

    private final String TAG = this.getClass().getSimpleName();

    private String name;
    /**
     * The mode stays null when the table has no mode key or an unrecognised mode value.
     */
    private Mode mode;


    /**
     * Creates an instance of a view model field.
     * 
     * @param table The definition table for the view model field
     * @param viewModelName Name of the view model used when generating error
     *            messages
     * @param fieldName The name of the field
     */
    private XAViewModelField(Map table, String viewModelName, String fieldName)
    {
        this.name = fieldName;

        // Parse the map for properties
        @SuppressWarnings("rawtypes")
        Iterator it = table.entrySet().iterator();
        while (it.hasNext())
        {
            @SuppressWarnings("rawtypes")
            Map.Entry pairs = (Map.Entry) it.next();

            if (pairs.getKey() instanceof String)
            {
                String propertyName = (String) pairs.getKey();

                // The key is matched case-insensitively, so "Mode" and "MODE" also count. If
                // several such keys exist, the last one iterated wins.
                if (propertyName.equalsIgnoreCase("mode"))
                {
                    // Mode property
                    if (pairs.getValue() instanceof String)
                    {
                        setModeFromString((String) pairs.getValue());
                    }
                    else
                    {
                        Log.e(TAG, "Property '" + propertyName + "' for field '" + fieldName + "'  in view model '"
                                + viewModelName + "' must be a string. Ignoring.");
                    }

                }
                else
                {
                    // Property not recognized
                    Log.e(TAG, "Unknown property '" + propertyName + "' for field '" + fieldName + "'  in view model '"
                            + viewModelName + "'");
                }

            }
            else
            {
                Log.e(TAG, "Property name for field '" + fieldName + "'  in view model '" + viewModelName
                        + "' is not a string. Ignoring.");
            }

        }

    }


    /**
     * Retrieves the name of the view model field
     * 
     * @return The name of the view model field
     */
    public String getName()
    {
        return name;
    }


    /**
     * Gets the mode for the field
     * 
     * @return mode for the view model field
     */
    public Mode getMode()
    {
        return mode;
    }


    /**
     * Creates an instance of a view model field.
     * 
     * @param table The definition table for the view model field
     * @param viewModelName Optional name of the view model used when
     *            generating error messages
     * @param fieldName Optional name of the field used when generating error
     *            messages
     * 
     * @return An XAViewModelField instance
     */
    public static XAViewModelField fromMap(Map table, String viewModelName, String fieldName)
    {
        // The constructor is private, so this is the only way to build a field.
        return new XAViewModelField(table, viewModelName, fieldName);
    }


    private void setModeFromString(String modeString)
    {
        // Both the full word and its one- or two-letter form are accepted, ignoring case. For
        // example, "RW" and "ReadWrite" both give ReadWrite.
        if (modeString.equalsIgnoreCase("readwrite") == true
                || modeString.equalsIgnoreCase("rw") == true)
        {
            mode = Mode.ReadWrite;
        }
        else if (modeString.equalsIgnoreCase("read") == true
                || modeString.equalsIgnoreCase("r") == true)
        {
            mode = Mode.Read;
        }
        else if (modeString.equalsIgnoreCase("write") == true
                || modeString.equalsIgnoreCase("w") == true)
        {
            mode = Mode.Write;
        }
        else if (modeString.equalsIgnoreCase("action") == true
                || modeString.equalsIgnoreCase("a") == true)
        {
            mode = Mode.Action;
        }
        else if (modeString.equalsIgnoreCase("event") == true
                || modeString.equalsIgnoreCase("e") == true)
        {
            mode = Mode.Event;
        }
        else if (modeString.equalsIgnoreCase("query") == true
                || modeString.equalsIgnoreCase("q") == true)
        {
            mode = Mode.Query;
        }
        else
        {
            // Any previously set mode is left unchanged.
            Log.e(TAG, "Unknown mode '" + modeString + "'  encountered. Ignoring.");
        }
    }

}
