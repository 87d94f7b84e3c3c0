/*
 * One agent per process; the resource package name is only stored.
 */
package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's agent (PushAgent), which can't be had here: one per process,
 * keeping the package whose resources the SDK's own views use.
 */
public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private String resourcePackageName;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        this.resourcePackageName = packageName;
    }
}
