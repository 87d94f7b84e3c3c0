/*
 * Static helpers for starting activities and apps. startActivitySafely is the one place that adds
 * FLAG_ACTIVITY_NEW_TASK for contexts that are not activities and turns start failures into a
 * logged false; openApp, launchApp and installApk all go through it. isAppInstalled guards
 * openApp, and installApk shares the APK through a FileProvider under the app's own authority.
 */
package com.obraren.sceneadsdk.base.utils.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Starting activities and apps, and asking which apps are installed. */
public final class AppUtils {

    private AppUtils() {
    }

    /** Starts intent, from outside an activity in a new task; answers false when nothing could be started. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // Starting an activity from a context that is not an activity needs a new task. The
            // flag is added to the caller's intent, which is therefore changed.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.loge(null, e);
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for no extra package data; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the installed app's launcher screen; answers false when it has none. */
    public static boolean openApp(Context context, String packageName) {
        if (!isAppInstalled(context, packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launcher activity gives a null intent, and the method then answers
        // false without starting anything.
        return intent != null && startActivitySafely(context, intent);
    }

    public static boolean launchApp(Context context, String packageName) {
        return openApp(context, packageName);
    }

    public static List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        // Flags 0 gives one entry per installed package, and only the names are kept.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /** Hands the APK file to the system installer; answers false when there is no such file. */
    public static boolean installApk(Context context, File file) {
        if (context == null || file == null || !file.isFile()) {
            return false;
        }
        // The authority is the package name plus ".fileprovider", and it must match a provider
        // declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer needs read access to the content URI to open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return startActivitySafely(context, intent);
    }
}
