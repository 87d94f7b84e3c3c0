/*
 * Single-method interface, so a lambda can provide the guide for a given activity.
 */
package unnamed;

import android.app.Activity;

/** Shows the guide that belongs on an activity. */
public interface GuideHandler {
    void show(Activity activity);
}
