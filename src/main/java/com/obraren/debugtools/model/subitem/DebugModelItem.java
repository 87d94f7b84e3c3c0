/*
 * The contract for one debug panel row, whose title and value are read again each time the panel
 * rebuilds.
 */
package com.obraren.debugtools.model.subitem;

import android.app.Activity;

/** One row of a debug panel: a title, its current value, and what tapping it does. */
public abstract class DebugModelItem {

    /**
     * showTitle and showValue are joined as "title: value" in the row's text.
     */
    public abstract String showTitle();

    public abstract String showValue();

    /**
     * @param activity the panel's screen
     * @param refresh  call it after the item changed what it shows
     */
    public abstract void onClick(Activity activity, Runnable refresh);
}
