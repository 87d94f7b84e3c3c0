/*
 * Static front of the ad SDK. init hands the application and params to SceneAdCore, then registers
 * two ad sources, each paired with its loader generator. The getters read back from SceneAdCore,
 * and getRequestHeader builds a JSON string with the package, version and channel for server
 * requests.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Application;
import android.content.Context;

import com.obraren.sceneadsdk.onewaycore.onewayAdLoaderGenerator;
import com.obraren.sceneadsdk.onewaycore.onewaySource;
import com.obraren.vipgift.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChannelReader;
import com.obraren.sceneadsdk.umengcore.UmengAdLoaderGenerator;
import com.obraren.sceneadsdk.umengcore.UmengSource;

/** The ad SDK's entry point: the application sets it up once at start. */
public class SceneAdSdk {

    /** The user's id on the SDK's server, known once the user signs in (the sign-in is out of the build). */
    private static long userId;

    /** Sets the core up with the program's params and registers the ad sources with their loader generators. */
    public static void init(Application application, SceneAdParams params) {
        // Runs before the registrations below, so the core already has the application and params
        // when the sources are added.
        SceneAdCore.init(application, params);
        SceneAdCore.registerAdSource(new onewaySource(), new onewayAdLoaderGenerator());
        SceneAdCore.registerAdSource(new UmengSource(), new UmengAdLoaderGenerator());
    }

    public static Application getApplication() {
        return SceneAdCore.getApplication();
    }

    public static SceneAdParams getParams() {
        return SceneAdCore.getParams();
    }

    public static String getChannel() {
        return ChannelReader.getChannel(getApplication());
    }

    /** What the app tells the server about itself with each request. */
    public static String getRequestHeader(Context context) {
        // The channel is read from the application that SceneAdCore holds.
        try {
            return new JSONObject()
                    .put("pkgName", context.getPackageName())
                    .put("versionName", AppConfig.VersionName)
                    .put("versionCode", AppConfig.VersionCode)
                    .put("channel", getChannel())
                    .toString();
        } catch (JSONException e) {
            // A failed put yields an empty header instead of an exception, so callers must accept
            // an empty string.
            return "";
        }
    }

    public static long getUserId() {
        return userId;
    }
}
