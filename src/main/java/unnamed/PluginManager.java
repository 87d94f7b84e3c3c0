/*
 * Puts plugin-host calls behind a static enabled flag and limits how often plugin updates run.
 * attach, initHost and reportVersionAndInit do nothing until setEnabled(true).
 * initPluginsThrottled lets at most one update check through per 30-minute window. It then
 * initializes the plugins when the update check calls back.
 */
package unnamed;

import android.content.Context;

import com.cyz.virtualapk.hostlib.PluginAPI;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

public class PluginManager {

    private static boolean enabled;

    private static long lastInitTime;
    private static final int MAX_COUNT = 30;
    private static final long INTERVAL_MS = 30 * 60 * 1000;

    public static void setEnabled(boolean enabled) {
        PluginManager.enabled = enabled;
    }

    public static void attach(Context context) {
        if(enabled){
            PluginAPI.attachBaseContext(context);
        }
    }

    public static void initHost(Context context) {
        if(enabled){
            PluginFiles.copyAssets(context);
        }
    }

    public static void reportVersionAndInit(Context context) {
        if(enabled){
            new ResponseCacheRequest(context).fetchJson(PluginAPI.getHostVersion(), null, null);
            PluginAPI.initPlugins(context);
        }
    }

    public static void initPluginsThrottled(Context context) {
        if(!enabled){
            return;
        }
        synchronized (PluginManager.class) {
            // INTERVAL_MS is 1,800,000 ms, so a call 10 minutes after the last accepted one is
            // logged and dropped. The timestamp is updated inside the lock, so callers at the same
            // moment see it.
            if (lastInitTime == 0 || System.currentTimeMillis() - lastInitTime > INTERVAL_MS) {
                lastInitTime = System.currentTimeMillis();
            }else{
                LogUtils.logw(StringLookup.lookupText(""), StringLookup.lookupText(""));
                return;
            }
        }
        // Runs outside the lock; plugin init happens only when checkUpdate invokes the lambda.
        PluginUpdateManager.getInstance(context).checkUpdate(context, PluginAPI.getHostVersion(), ()-> initPlugins(context));
    }

    private static void initPlugins(Context context) {
        PluginAPI.initPlugins(context);
    }
}
