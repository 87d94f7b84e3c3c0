package com.obraren.sceneadsdk.adcore.core;

import android.app.Application;
import android.content.Context;

/** The ad SDK's core: what the program set it up with, for every part of the SDK. */
public class SceneAdCore {

    private static Application application;

    private static SceneAdParams params;

    public static void init(Application app, SceneAdParams sceneAdParams) {
        application = app;
        params = sceneAdParams;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static SceneAdParams getParams() {
        return params;
    }

    public static SceneAdParams getConfig() {
        return params;
    }
}
