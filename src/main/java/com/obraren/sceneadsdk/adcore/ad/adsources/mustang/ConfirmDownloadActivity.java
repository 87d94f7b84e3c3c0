/*
 * Reads an AdPlanDto from the starting intent and asks the user to confirm downloading its APK,
 * showing the package name. While the screen is alive, its URL is marked as pending confirmation
 * in DownloadHelper. OK starts the download through MustangDownloadManager, and every path closes
 * the screen. onDestroy clears the mark.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.mustang;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.AdPlanDto;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.DownloadHelper;
import com.obraren.vipgift.StringLookup;

/** Asks the user before an ad's APK is downloaded; downloads it on OK. */
public class ConfirmDownloadActivity extends Activity {

    /** The key AdDownloadHandler puts the ad plan under. */
    static final String EXTRA_AD_PLAN = StringLookup.lookupText("");

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing plan or one with no download info ends the screen at once. url then stays
        // null, so onDestroy does not clear anything.
        final AdPlanDto adPlan = (AdPlanDto) getIntent().getSerializableExtra(EXTRA_AD_PLAN);
        if (adPlan == null || adPlan.getCommonAdDownloadInfo() == null) {
            finish();
            return;
        }
        url = adPlan.getCommonAdDownloadInfo().getDownloadUrl();
        // Marked before the dialog shows, so hasPendingConfirm is true for this URL for the whole
        // time the user is deciding.
        DownloadHelper.setPendingConfirm(url, true);
        new AlertDialog.Builder(this)
                .setMessage(adPlan.getCommonAdDownloadInfo().getPackageName())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The download continues after finish because the manager holds the
                    // application context.
                    MustangDownloadManager.getInstance(this).startDownload(adPlan);
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    @Override
    protected void onDestroy() {
        // Runs on every exit (OK, cancel or back), so the mark never outlives the screen.
        if (url != null) {
            DownloadHelper.setPendingConfirm(url, false);
        }
        super.onDestroy();
    }
}
