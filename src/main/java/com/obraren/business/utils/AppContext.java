/*
 * Exposes the application context through utilcode's Utils and shows a permission prompt on a
 * given screen. The prompt's OK button opens this app's system settings page. Its cancel button
 * can also close the screen.
 */
package com.obraren.business.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;

/** The application's context, and the app-wide prompts that need only a screen. */
public class AppContext {

    public static Context getContext() {
        // Returns utilcode's application instance, which must have been set up before any caller
        // uses this.
        return Utils.getApp();
    }

    /**
     * Tells the user a permission is needed and offers the app's settings page to grant it.
     *
     * @param finishOnCancel whether dismissing the prompt closes the screen
     */
    public static void showPermissionDialog(Activity activity, String message, boolean finishOnCancel) {
        // The OK button only opens the settings page and does not close the screen, so the screen
        // is still there when the user comes back.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> PermissionUtils.launchAppDetailsSettings())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    // With finishOnCancel false, cancel just dismisses the dialog.
                    if (finishOnCancel) {
                        activity.finish();
                    }
                })
                .show();
    }
}
