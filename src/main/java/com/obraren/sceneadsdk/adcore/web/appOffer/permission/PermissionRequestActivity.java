/*
 * Lets code without an activity ask for runtime permissions. requestPermission answers at once
 * when all are granted; otherwise it stores the callback in a static field and starts this
 * activity with the permission names as an extra. onCreate shows the system request.
 * onRequestPermissionsResult folds the answers, passes them to the stored callback, clears the
 * field and finishes.
 */
package com.obraren.sceneadsdk.adcore.web.appOffer.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Asks the user for permissions on behalf of a caller without a screen, and answers it through a callback. */
public class PermissionRequestActivity extends Activity {

    public interface PermissionCallback {
        void onResult(boolean allPermissionGranted, boolean oneOfPermissionsShouldShowRequestRationale);
    }

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;
    private static PermissionCallback pendingCallback;

    /** Answers at once when every permission is granted, else opens this screen to ask for them. */
    public static void requestPermission(Context context, String[] permissions, PermissionCallback callback) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // &= checks every permission. An empty array leaves allGranted true, so the callback
            // gets true at once and no screen opens.
            allGranted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            callback.onResult(true, false);
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionRequestActivity.class).putExtra(EXTRA_PERMISSIONS, permissions);
        // A context that is not an activity, such as the application, needs a new task to start an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result handler does not check REQUEST_CODE, because this activity makes only this
        // one request.
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = true;
        boolean shouldShowRationale = false;
        for (int i = 0; i < permissions.length; i++) {
            allGranted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
            // The rationale flag becomes true if any single permission in the batch should show a
            // rationale.
            shouldShowRationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
        }
        // Reading and clearing the field before the call means a stored callback is called only
        // once; a repeated result finds null.
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            // An empty result leaves allGranted true in the loop, but the length check turns it
            // into not granted.
            callback.onResult(allGranted && permissions.length > 0, shouldShowRationale);
        }
        finish();
    }
}
