/*
 * Lets the host app decide what happens to the runnable meant to run after a launch ad, using a
 * RunInterceptor class set in SceneAdParams.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;

public class LaunchPageGuard {

    private static RunInterceptor<Runnable> interceptor;


    /**
     * Creates the configured class once by reflection and keeps it. If creation throws, the field
     * stays null and a later call tries again. Returns false for a null runnable or when no
     * interceptor is available.
     */
    public static boolean shouldIntercept(Runnable afterAd) {
        if (afterAd != null) {
            if (interceptor == null && SceneAdCore.getParams() != null && SceneAdCore.getParams().getLaunchPageChecker() != null) {
                try {
                    interceptor = (RunInterceptor<Runnable>) SceneAdCore.getParams().getLaunchPageChecker().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (interceptor != null) {
                return interceptor.interceptRun(afterAd);
            }
        }
        return false;
    }
}
