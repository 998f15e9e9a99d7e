/*
 * Maps a view controller name to an Intent that launches it.
 */
package com.galvetec.xapie.mvc;

import android.content.Context;
import android.content.Intent;

public interface XAViewControllerFactory
{
    /**
     * Callers log an error and start nothing when this returns null.
     */
    Intent getViewControllerWithName(Context context, String viewControllerName);
}
