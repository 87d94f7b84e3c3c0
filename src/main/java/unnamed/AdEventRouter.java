/*
 * Eager singleton that passes each tag and message unchanged to LogUtils.logi. It keeps no state
 * and filters nothing.
 */
package unnamed;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/** Routes the events of the ad request strategies (tag, message) to the SDK log. */
public class AdEventRouter {

    private static final AdEventRouter INSTANCE = new AdEventRouter();

    public static AdEventRouter getInstance() {
        return INSTANCE;
    }

    public void handleEvent(String tag, String message) {
        LogUtils.logi(tag, message);
    }
}
