/*
 * Builds a games URL from the server host and opens it through PageLauncher, passing the scene
 * path on.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.bqgame;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.business.net.NetUtils;
import com.obraren.sceneadsdk.adcore.utils.common.PageLauncher;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;

/** Opens a game's page (or the game list when no game is named) in the web page screen. */
public final class BqGameLauncher {

    public static final String GAME_PATH = "game/";

    private BqGameLauncher() {
    }

    public static void launch(Context context, String gameId, SceneAdPath sceneAdPath) {
        // A null or empty gameId leaves the URL ending in "game/"; gameId "42" gives the host
        // followed by "game/42".
        String url = NetUtils.getHost(true) + GAME_PATH + (TextUtils.isEmpty(gameId) ? "" : gameId);
        PageLauncher.open(context, url, 0, sceneAdPath);
    }
}
