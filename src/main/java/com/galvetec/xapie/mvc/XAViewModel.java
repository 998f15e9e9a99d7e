package com.galvetec.xapie.mvc;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * A view model consists of fields and properties. This class encapsulates
 * extended properties for a view model.
 * 
 * 
 */
public class XAViewModel
{
    private final String TAG = this.getClass().getSimpleName();

    private String name;
    /**
     * Fields keep the iteration order of the definition map, which depends on the map
     * implementation.
     */
    private ArrayList<XAViewModelField> fields = new ArrayList<XAViewModelField>();


    /**
     * Creates an instance of a view model.
     * 
     * @param table The definition table for the view model
     * @param viewModelName Optional name of the view model used when
     *            generating error messages
     */
    private XAViewModel(Map table, String viewModelName)
    {
        this.name = viewModelName;

        // Parse the map for fields
        @SuppressWarnings("rawtypes")
        Iterator it = table.entrySet().iterator();
        // Entries with non-string keys or non-map values are logged and skipped, so the model can
        // have fewer fields than the table. An empty table gives a model with no fields.
        while (it.hasNext())
        {
            @SuppressWarnings("rawtypes")
            Map.Entry pairs = (Map.Entry) it.next();

            if (pairs.getKey() instanceof String)
            {
                String fieldName = (String) pairs.getKey();

                if (pairs.getValue() instanceof Map)
                {
                    // The model and field names are used here only to build error messages.
                    XAViewModelField field = XAViewModelField.fromMap((Map) pairs.getValue(), viewModelName, fieldName);
                    fields.add(field);
                }
                else
                {
                    Log.e(TAG, "Field '" + fieldName + "' in view model '" + viewModelName + "' is not a table. Ignoring.");
                }

            }
            else
            {
                Log.e(TAG, "Field name in view model '" + viewModelName + "' is not a string. Ignoring.");
            }

        }
    }


    /**
     * Retrieves the name of the view model
     * 
     * @return The name of the view model
     */
    public String getName()
    {
        return name;
    }


    /**
     * Retrieves an arraylist of fields attached to the view model
     * 
     * @return The list of view model fields
     */
    public ArrayList<XAViewModelField> getFields()
    {
        // This is the internal list, not a copy; changes to it change the model.
        return fields;
    }


    /**
     * Creates an instance of a view model.
     * 
     * @param table The definition table for the view model
     * @param viewModelName Optional name of the view model used when
     *            generating error messages
     * 
     * @return An XAViewModel instance
     */
    public static XAViewModel fromMap(Map table, String viewModelName)
    {
        // The constructor is private, so this is the only way to build a model.
        return new XAViewModel(table, viewModelName);
    }

}
