/*
 * Gates the launch on the privacy agreement. check either answers onAgree at once from a stored
 * flag, or shows a dialog whose two buttons decide. Every step the user sees or takes goes through
 * act, which tracks it and hands it to the listener.
 */
package com.obraren.sceneadsdk.privacyAgreement;

import android.app.Activity;

import com.obraren.business.R;
import com.obraren.business.dialog.CustomDialog;

import unnamed.PrefsHelper;

/**
 * The privacy agreement step: a user who has not agreed yet is asked in a dialog. Agreeing is kept,
 * so later launches pass straight on; a user who disagrees leaves the app.
 */
public class PrivacyAgreement {

    /**
     * Action codes passed to PrivacyTracker and to onAction.
     */
    public static final int ACTION_SHOWN = 0;
    public static final int ACTION_AGREE = 1;
    public static final int ACTION_DISAGREE = 2;

    private static final String PREFS_NAME = "privacy_agreement";
    private static final String KEY_AGREED = "agreed";

    public static void check(Activity activity, PrivacyAgreementListener listener) {
        PrefsHelper prefs = new PrefsHelper(activity, PREFS_NAME);
        // A stored true skips the dialog and sends no action at all; onAgree runs inside check.
        if (prefs.getBoolean(KEY_AGREED)) {
            listener.onAgree();
            return;
        }
        CustomDialog dialog = new CustomDialog(activity, R.layout.sceneadsdk_privacy_agreement_dialog);
        // Not cancelable, so the dialog only closes through one of its two buttons.
        dialog.setCancelable(false);
        dialog.getContentView().findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            // The flag is saved before onAgree, so later checks pass straight on.
            prefs.putBoolean(KEY_AGREED, true);
            dialog.dismiss();
            act(listener, ACTION_AGREE);
            listener.onAgree();
        });
        dialog.getContentView().findViewById(R.id.privacy_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            act(listener, ACTION_DISAGREE);
            // Disagreeing stores nothing, so the dialog is shown again on the next check.
            activity.finish();
        });
        dialog.show();
        // Reported after show, so ACTION_SHOWN always comes before a button's action.
        act(listener, ACTION_SHOWN);
    }

    /**
     * Tracks first, then tells the listener.
     */
    private static void act(PrivacyAgreementListener listener, int action) {
        PrivacyTracker.trackAction(action);
        listener.onAction(action);
    }
}
