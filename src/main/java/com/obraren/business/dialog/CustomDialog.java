/*
 * Plain dialog that inflates its layout in the constructor, so the view is available before it is
 * shown, and that swallows errors from show and dismiss; show errors are logged only when debug
 * mode is on.
 */
package com.obraren.business.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obraren.business.R;
import com.obraren.business.utils.LogUtils;
import com.obraren.vipgift.AppConfig;

public class CustomDialog extends android.app.Dialog {

    protected View contentView;
    private int layoutResId;
    private boolean stopped;

    public CustomDialog(Activity context, int layoutResId) {
        this(context, R.style.customDialog, layoutResId);
    }

    public CustomDialog(Activity context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
        // Inflated with no parent, so the root's layout parameters are not applied here.
        contentView = LayoutInflater.from(getContext()).inflate(this.layoutResId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    protected boolean isStopped() {
        return stopped;
    }

    @Override
    protected void onStop() {
        // Never reset, so isStopped stays true after the first stop even if the dialog is shown
        // again.
        stopped = true;
        super.onStop();
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void dismiss() {
        // Any exception from the platform dismiss is ignored silently.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            if (AppConfig.DebugEnabled) {
                LogUtils.loge("CustomDialog", e.getMessage());
            }
        }
    }
}
