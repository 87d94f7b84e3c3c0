/*
 * A dialog the user cannot dismiss by back or an outside tap. Its only button closes it and then
 * runs the relaunch action supplied by the caller.
 */
package com.obraren.main.dialog;

import android.content.Context;

import com.obraren.business.dialog.AnimationDialog;
import com.obraren.main.R;

/** Shown when the launch could not activate the device; its button relaunches the app. */
public class LaunchAppFailDialog extends AnimationDialog {

    private final Runnable relaunch;

    public LaunchAppFailDialog(Context context, Runnable relaunch) {
        super(context);
        this.relaunch = relaunch;
        // Both flags are off, so the relaunch button is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_launch_app_fail_dialog;
    }

    @Override
    protected void init() {
        findViewById(R.id.btn_relaunch).setOnClickListener(v -> {
            // The dialog is dismissed before the relaunch runs, so it does not stay over whatever
            // the relaunch shows.
            dismiss();
            relaunch.run();
        });
    }
}
