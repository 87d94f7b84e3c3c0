/*
 * Runs the system permission request for reading the phone state as soon as the screen opens. It
 * closes with RESULT_OK on the first answer, whatever the user chose. A caller first uses
 * needRequestPermission to decide whether to start it. Because granted and denied results look the
 * same, the caller must check again after it returns to learn the outcome.
 */
package com.obraren.business.permission;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obraren.business.activity.BaseActivity;

import permissions.dispatcher.PermissionUtils;

/**
 * Asks for the permissions the launch must check (reading the device's identity) and answers
 * RESULT_OK once the user has answered, granted or not.
 */
public class MustCheckPermissionActivity extends BaseActivity {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    private static final int REQUEST_CODE = 1;

    public static boolean needRequestPermission(Context context) {
        // True when the permission is still missing, meaning the screen needs to be shown.
        return !PermissionUtils.hasSelfPermissions(context, PERMISSIONS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts at once, and this screen draws nothing of its own.
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are ignored, so a denial also ends with RESULT_OK.
        if (requestCode == REQUEST_CODE) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
