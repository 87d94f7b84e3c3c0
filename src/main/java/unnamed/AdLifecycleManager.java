/*
 * Wraps a SensorsSender as a process-wide AdTracker and releases it when the app goes to the
 * background. getInstance creates the singleton once with double-checked locking; the context from
 * the first call is kept and later arguments are ignored. registerLifecycle hooks activity
 * callbacks on the application from IModuleSceneAdService. Those callbacks count started
 * activities and call release when the count falls to zero or below. logEvent and release simply
 * forward to the tracker.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ModuleServices;

import org.json.JSONObject;

public final class AdLifecycleManager implements AdTracker {

    private final AdTracker tracker;

    /**
     * The field is volatile so the unlocked first check never sees a partly constructed instance.
     */
    private static volatile AdLifecycleManager instance;

    public static AdLifecycleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdLifecycleManager.class) {
                if (instance == null) {
                    instance = new AdLifecycleManager(context);
                }
            }
        }

        return instance;
    }

    private AdLifecycleManager(Context context) {
        tracker = new SensorsSender(context);
    }

    /**
     * Each call registers a new callback with its own counter, so calling this twice triggers
     * release twice per background transition. The counter starts at 0, so activities already
     * started before registration are not counted.
     */
    public void registerLifecycle() {
        ModuleServices.getService(IModuleSceneAdService.class).getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            private int startedActivities;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                notifyIfBackground();
            }

            private void notifyIfBackground() {
                // For example, A starts (1), B starts (2), and A stops (1) with no release. When B
                // then stops (0), release fires. Stopping an uncounted activity drives the count
                // negative, which also releases.
                if (startedActivities > 0) {
                    return;
                }
                release();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void logEvent(String eventName, JSONObject param) {
        tracker.logEvent(eventName, param);
    }

    @Override
    public void release() {
        tracker.release();
    }
}
