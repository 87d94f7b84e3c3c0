/*
 * Implements ISupportService by sending page requests to WebPageActivity through openPage and
 * building dialogs through newDialog. Pages reuse the caller's intent, so the deep link's extras
 * reach the web screen. Dialogs attach to the given activity or the one in front, and nothing
 * happens when there is no activity. Each dialog's button closes it; the new-user dialog replaces
 * that listener so that closing also loads and shows a reward video.
 */
package com.obraren.sceneadsdk.base.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.obraren.business.R;
import com.obraren.business.dialog.CustomDialog;
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.web.WebPageActivity;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;

/**
 * The program's ISupportService: pages open in the web page screen with what the deep link carried,
 * dialogs are CustomDialogs over the activity in front.
 */
public class SupportService implements ISupportService {

    @Override
    public void LaunchGeneralDialog(Context context, int id, String url, SceneAdPath path) {
        CustomDialog dialog = newDialog(context);
        if (dialog != null) {
            // This is the only dialog that makes the layout's web view visible and loads a URL
            // into it.
            WebView webView = dialog.getContentView().findViewById(R.id.support_dialog_web);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            dialog.show();
        }
    }

    @Override
    public void launchIdiomAnswer(Context context, Intent intent) {
        openPage(context, intent);
    }

    @Override
    public void showZjtxNewUserDialog(String rewardVideoId) {
        CustomDialog dialog = newDialog(null);
        if (dialog == null) {
            return;
        }
        // Taken from the dialog because newDialog(null) picked the activity in front; the video is
        // then shown over that same activity.
        Activity activity = dialog.getOwnerActivity();
        // the new user's reward: the reward video of the given ad position plays when the user takes it
        dialog.getContentView().findViewById(R.id.support_dialog_button).setOnClickListener(v -> {
            // This listener replaces the close-only one from newDialog, so it must dismiss the
            // dialog itself.
            dialog.dismiss();
            // A one-element array lets the listener reach the worker it is passed to, since a
            // local variable cannot be used inside its own initializer.
            AdWorker[] worker = new AdWorker[1];
            worker[0] = new AdWorker(activity, new SceneAdRequest(rewardVideoId), null, new SimpleAdListener() {
                @Override
                public void onAdLoaded() {
                    worker[0].show(activity);
                }
            });
            // show runs from onAdLoaded, so the video appears only after a load succeeds.
            worker[0].load();
        });
        dialog.show();
    }

    @Override
    public void openSignFuliActivity(Context context, Intent intent) {
        openPage(context, intent);
    }

    @Override
    public void showSignInDialog(String data, SceneAdPath path) {
        CustomDialog dialog = newDialog(null);
        if (dialog != null) {
            TextView message = dialog.getContentView().findViewById(R.id.support_dialog_message);
            // The data string is shown as-is as the message text.
            message.setText(data);
            dialog.show();
        }
    }

    @Override
    public void openWheel(Context context, Intent intent) {
        openPage(context, intent);
    }

    @Override
    public void launchWithdrawActivity(Context context) {
        openPage(context, new Intent());
    }

    /** The web page screen, with the extras the deep link put in the intent. */
    private static void openPage(Context context, Intent intent) {
        // setClass replaces any target the intent had but keeps its extras; the caller's intent
        // object is changed.
        intent.setClass(context, WebPageActivity.class);
        AppUtils.startActivitySafely(context, intent);
    }

    /** A dialog over context when it is an activity, else over the activity in front; its button closes it. */
    private static CustomDialog newDialog(Context context) {
        // A context that is not an activity, or null, falls back to
        // ActivityUtils.getTopActivity().
        Activity activity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
        if (activity == null) {
            return null;
        }
        CustomDialog dialog = new CustomDialog(activity, R.layout.sceneadsdk_support_dialog);
        // Storing the owner lets showZjtxNewUserDialog get the activity back from the dialog.
        dialog.setOwnerActivity(activity);
        dialog.getContentView().findViewById(R.id.support_dialog_button).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }
}
