/*
 * The callback is read from UMUnionSdk when show runs, so one set later is not heard by that
 * dialog. Any dismissal reports a close through the listener, except destroy, which drops the
 * listener first.
 */
package com.umeng.union;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.message.api.UPushAdApi;

/**
 * Stand-in for the Umeng ad SDK's interstitial ad: shown as a dialog over the activity. It
 * reports its show, a click on its content and a failure to show through UMUnionSdk's callback,
 * and its close (the close button) through its close listener.
 */
class UMInterstitialAD implements UPushAdApi.AdDisplay {

    private static final UPushAdApi.AdType TYPE = UPushAdApi.AdType.INTERSTITIAL;

    private final String appKey;
    private UPushAdApi.AdCloseListener closeListener;
    private Dialog dialog;

    UMInterstitialAD(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void show(Activity activity) {
        UPushAdApi.AdCallback callback = UMUnionSdk.getAdCallback();
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onFailure(TYPE, "no activity to show in");
            }
            return;
        }
        FrameLayout root = new FrameLayout(activity);
        TextView content = new TextView(activity);
        content.setText(appKey != null ? TYPE.name() + " " + appKey : TYPE.name());
        content.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClicked(TYPE);
            }
        });
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("×");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog = new Dialog(activity);
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (closeListener != null) {
                closeListener.onClosed(TYPE);
            }
        });
        dialog.show();
        if (callback != null) {
            callback.onShow(TYPE);
        }
    }

    @Override
    public void setAdCloseListener(UPushAdApi.AdCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void destroy() {
        closeListener = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
