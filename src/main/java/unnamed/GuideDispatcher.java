/*
 * Chooses and runs a guide handler for an activity based on its class name.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.vipgift.StringLookup;

public class GuideDispatcher {

    public static void showGuide(Activity activity) {
        // A null handler means no guide applies, and the call does nothing.
        GuideHandler handler = pickGuideHandler(activity);
        if (handler != null) {
            handler.show(activity);
        }
    }

    private static GuideHandler pickGuideHandler(Activity activity) {
        // An empty name stands in for a null activity, so the matches below fail unless a
        // configured name is also empty.
        String activityName = "";
        if (activity != null) {
            activityName = activity.getClass().getName();
        }

        String scheduledActivity = StringLookup.lookupText("");
        // A match on the looked-up class name is checked first and yields the game guide.
        if (TextUtils.equals(activityName, scheduledActivity)) {
            return new GameGuideHandler();
        }

        // The configured main activity gets the do-nothing handler; a missing config or main
        // class, or any other activity, gets null.
        if (SceneAdCore.getConfig() == null || SceneAdCore.getConfig().getMainActivityClass() == null
                || !TextUtils.equals(SceneAdCore.getConfig().getMainActivityClass().getName(), activityName)) {
            return null;
        } else {
            return new NoOpGuideHandler();
        }
    }
}
