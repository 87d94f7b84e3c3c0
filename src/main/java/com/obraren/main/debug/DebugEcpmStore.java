/*
 * Keeps the host chosen with the debug server switch in a private preferences file and builds the
 * panel row that changes it. The row shows an environment name and the current host. Tapping it
 * offers the environment names. Picking one saves the host at the same index and refreshes the
 * panel. NetUtils.getHost(true) then reads that host through getServerHost.
 */
package com.obraren.main.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.obraren.business.net.NetUtils;
import com.obraren.debugtools.model.subitem.DebugModelItem;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;

import unnamed.AppConstants;

/** Debug settings kept on the device: the server host that the debug server switch chose. */
public class DebugEcpmStore {

    private static final String PREFS_NAME = "debug_store";
    private static final String KEY_SERVER_HOST = "server_host";

    /** The environments the switch offers, under the names ServerSwitchPanel.getEnvName gives their hosts. */
    private static final String[] ENV_NAMES = {"开发", "测试", "预部署", "正式"};
    /**
     * Must stay in step with ENV_NAMES: the index picked from the names selects the host at the
     * same index. Every host ends with a slash because NetUtils joins it directly with a path.
     */
    private static final String[] ENV_HOSTS = {"http://dev.server.example/", "http://test.server.example/",
            "http://pre.server.example/", AppConstants.HOST_RELEASE};

    /** The host chosen with the server switch, or null when none was chosen. */
    public static String getServerHost() {
        // Returns null when SceneAdCore has no context yet, so NetUtils falls back to its other
        // host sources.
        Context context = SceneAdCore.getContext();
        return context == null ? null
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_SERVER_HOST, null);
    }

    /** The panel row that shows the current environment and, tapped, offers the others. */
    static DebugModelItem createServerItem(Activity activity) {
        return new DebugModelItem() {
            @Override
            public String showTitle() {
                return "当前服务器";
            }

            @Override
            public String showValue() {
                // The host comes from NetUtils.getHost(true), so it is the host requests will
                // actually use.
                return ServerSwitchPanel.getEnvName() + " " + NetUtils.getHost(true);
            }

            @Override
            public void onClick(Activity panel, Runnable refresh) {
                new AlertDialog.Builder(panel)
                        .setTitle("切换服务器")
                        .setItems(ENV_NAMES, (dialog, which) -> {
                            // The file is opened by name, so this write and getServerHost's read
                            // use the same preferences even though they use different contexts.
                            // apply saves in the background, while the value is visible to reads
                            // at once.
                            activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                                    .putString(KEY_SERVER_HOST, ENV_HOSTS[which]).apply();
                            // Redraws the panel so this row shows the new host.
                            refresh.run();
                        })
                        .show();
            }
        };
    }
}
