/*
 * Builds an intent for WebPageActivity that carries the URL and the SceneAdPath as extras and adds
 * the caller's flags. It starts the intent through AppUtils.startActivitySafely, so a failed start
 * is logged rather than thrown.
 */
package com.obraren.sceneadsdk.adcore.utils.common;

import android.content.Context;
import android.content.Intent;

import com.obraren.sceneadsdk.adcore.web.WebPageActivity;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;

/** Opens a web page in the app's web page screen. */
public final class PageLauncher {

    private PageLauncher() {
    }

    /** Opens url in the web page screen; flags are added to the starting intent. */
    public static void open(Context context, String url, int flags, SceneAdPath sceneAdPath) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra(WebPageActivity.EXTRA_URL, url);
        intent.putExtra(WebPageActivity.EXTRA_SCENE_AD_PATH, sceneAdPath);
        intent.addFlags(flags);
        AppUtils.startActivitySafely(context, intent);
    }
}
