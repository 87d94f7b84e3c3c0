/*
 * Setup check bound to an activity. check collects problem messages about SDK initialisation, the
 * main activity class, registered ad sources and three manifest permissions. It then shows them
 * joined by newlines in one toast, or a single success message when the list is empty.
 */
package com.obraren.sceneadsdk.debug;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ToastUtils;

/**
 * 接入检测: checks that the program set the ad SDK up (initialised with its params, ad sources
 * registered, the permissions it uses declared) and tells the user what is missing.
 */
public class AccessChecker {

    private final Activity activity;

    public AccessChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        List<String> problems = new ArrayList<>();
        if (SceneAdSdk.getApplication() == null || SceneAdSdk.getParams() == null) {
            problems.add("SDK未初始化");
        } else {
            if (SceneAdSdk.getParams().getMainActivityClass() == null) {
                problems.add("未设置主页面");
            }
            if (SceneAdCore.getAdSources().isEmpty()) {
                problems.add("未注册广告源");
            }
        }
        List<String> declared = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                declared.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // This checks declaration in the manifest only, not whether the user granted the
        // permission at runtime.
        for (String permission : new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (!declared.contains(permission)) {
                problems.add("缺少权限 " + permission);
            }
        }
        ToastUtils.showToast(activity, problems.isEmpty() ? "接入正常" : TextUtils.join("\n", problems));
    }
}
