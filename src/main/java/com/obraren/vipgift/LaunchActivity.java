/*
 * Runs the launch flow. onCreate reads a push scheme from the intent, then starts the privacy
 * agreement check; on agreement requestPermission decides whether to open the permission screen,
 * and handleActivityResult, called directly or from onActivityResult, activates the device and
 * opens MainActivity. First or re-attribution launches wait for activation to succeed and may
 * upload eCPM on a background thread; a failed activation shows a dialog offering a relaunch. The
 * scheme field carries the push target from onCreate to gotoMainActivity.
 */
package com.obraren.vipgift;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.obraren.business.activity.BaseActivity;
import com.obraren.business.permission.MustCheckPermissionActivity;
import com.obraren.business.utils.AppContext;
import com.obraren.business.utils.LogUtils;
import com.obraren.business.utils.PackageCheckUtils;
import com.obraren.business.utils.SharedPrefs;
import com.obraren.business.utils.UserConfig;
import com.obraren.main.MainActivity;
import com.obraren.main.dialog.LaunchAppFailDialog;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateManager;
import com.obraren.sceneadsdk.privacyAgreement.PrivacyAgreement;
import com.obraren.sceneadsdk.privacyAgreement.PrivacyAgreementListener;
import com.obraren.vipgift.application.IApplication;
import com.obraren.vipgift.application.VipgiftApplication;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

import permissions.dispatcher.PermissionUtils;
import unnamed.AccountManager;
import unnamed.AdEcpmUploader;
import unnamed.EcpmUploadEvent;
import unnamed.NatureChannelManager;
import unnamed.ThreadHelper;

public class LaunchActivity extends BaseActivity {

    private final String TAG = "示例_启动流程";
    protected String scheme;
    /**
     * Request code matched in onActivityResult to resume after the permission screen.
     */
    private static final int REQUEST_PERMISSTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 非任务栈根且由桌面图标启动时直接结束
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Objects.equals(getIntent().getAction(), Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        SceneAdCore.recordLaunch("");
        // Read before the privacy check so gotoMainActivity can forward it; an empty result means
        // no push target.
        scheme = PushNotificationHandler.getInstance().getSchemeFromIntent(getIntent());
        checkPrivacyAgreement();
    }

    private void checkPrivacyAgreement() {
        SceneAdCore.checkPrivacyAgreement(this, new PrivacyAgreementListener() {
            @Override
            public void onAgree() {
                // Only onAgree moves the launch forward from this listener.
                requestPermission();
            }


            @Override
            public void onAction(int action) {
                // Only the shown, agree and disagree actions are forwarded to the privacy service;
                // other codes are ignored.
                switch (action) {
                    case PrivacyAgreement.ACTION_SHOWN:
                        upLoadActionRecord(PrivacyAgreement.ACTION_SHOWN);
                        break;
                    case PrivacyAgreement.ACTION_AGREE:
                        upLoadActionRecord(PrivacyAgreement.ACTION_AGREE);
                        break;
                    case PrivacyAgreement.ACTION_DISAGREE:
                        upLoadActionRecord(PrivacyAgreement.ACTION_DISAGREE);
                        break;
                }
            }
        });
    }


    /**
     * 请求权限
     */
    private void requestPermission() {
        // 当channel是自然量时，先申请敏感权限
        if (!isNatureChannel()) {
            // Outside the natural channel the permission screen is never shown; the flow goes
            // straight to activation.
            LogUtils.logi(TAG, "");

            handleActivityResult();
        } else {
            // Within the natural channel, a review package without attributed promotion also skips
            // the permission screen.
            if (!UserConfig.getInstance().isAttributedPromotion() && PackageCheckUtils.isReviewPackage(this)) {
                LogUtils.logi(TAG, "预判》》》VIVO包，(自然量+提审开关开)或未归因");
                handleActivityResult();
                return;
            }
            LogUtils.logi(TAG, "归因后的推广量");
            // The permission screen opens only when permissions are missing; its RESULT_OK resumes
            // the flow in onActivityResult.
            if (MustCheckPermissionActivity.needRequestPermission(this)) {
                startActivityForResult(new Intent(this, MustCheckPermissionActivity.class), REQUEST_PERMISSTION);
            } else {
                LogUtils.logi(TAG, "已有权限，不拿权限");
                handleActivityResult();
            }
        }
    }


    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // The scheme extra is added only when present; finishing afterwards keeps Back from
        // returning to this screen.
        if (!TextUtils.isEmpty(scheme)) {
            intent.putExtra("push_key_scheme", scheme);
        }
        startActivity(intent);
        finish();
    }


    /**
     * 用户行为上报
     *
     * @param event 行为
     */
    private void upLoadActionRecord(int event) {
        AccountManager.getInstance().getPrivacyService().uploadActionRecord(event);

    }


    private void handleActivityResult() {
        // An attributed device not flagged for re-attribution is a repeat launch: activation runs
        // with no callback and MainActivity opens at once without waiting for its answer.
        if (UserConfig.getInstance().hasAttributed() && !UserConfig.getInstance().needReattribution()) {
            LogUtils.logd(TAG, "已归因过+不需二次归因->非首次打开");
            UserConfig.getInstance().setFirstLaunch(false);
            deviceActivate(null);
            gotoMainActivity();
        } else {
            LogUtils.logd(TAG, "");
            // First launch or re-attribution: MainActivity opens only from onSuccess, after
            // activation returns code 200.
            UserConfig.getInstance().setFirstLaunch(true);
            deviceActivate(new DeviceActivateCallback() {
                @Override
                public void onSuccess() {
                    // When an upload is needed it runs off the UI thread because upLoadEcpm may
                    // sleep for about 5 s; otherwise the uploaded flag is stored and a false
                    // EcpmUploadEvent is posted, the same outcome as a failed upload.
                    if (!UserConfig.getInstance().shouldSkipEcpmUpload()) {
                        LogUtils.logd(TAG, "");

                        ThreadHelper.runOnBackground(this::uploadEcpmInBackground);
                    } else {
                        SharedPrefs prefs = SharedPrefs.getInstance(AppContext.getContext());
                        prefs.putBoolean("alreadyUploadECPM", true);
                        prefs.commit();
                        EventBus.getDefault().post(new EcpmUploadEvent(false));
                    }
                    // Runs right after the upload is scheduled, so MainActivity can start before
                    // the upload finishes.
                    gotoMainActivity();
                }

                private void uploadEcpmInBackground() {
                    upLoadEcpm();
                }

                @Override
                public void onFail() {
                    // The dialog is shown through runOnUi because views must be touched on the UI
                    // thread.
                    ThreadHelper.runOnUi(this::showLaunchFailDialog);
                }

                private void showLaunchFailDialog() {
                    LaunchAppFailDialog dialog = new LaunchAppFailDialog(LaunchActivity.this, this::relaunchApp);
                    // Skipped when the activity is already finishing, so no dialog is attached to
                    // a closing window.
                    if (!LaunchActivity.this.isFinishing()) {
                        dialog.show();
                    }
                }

                private void relaunchApp() {
                    AppUtils.relaunchApp(true);
                }
            });
        }
    }

    /**
     * 激活+拉取归因
     */
    private void deviceActivate(DeviceActivateCallback callback) {
        // 1 means READ_PHONE_STATE is granted and 2 that it is not; this code is what
        // SceneAdCore.deviceActivate receives.
        int phoneStatus = PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}) ? 1 : 2;

        LogUtils.logi(TAG, "" + (phoneStatus == 1 ? "有读取设备权限" : "无读取设备权限"));

        // The application proxy hook, when present, runs before every activation request.
        IApplication applicationProxy = VipgiftApplication.vipgiftApplication.getApplicationProxy();
        if (applicationProxy != null) {
            applicationProxy.beforeDeviceActivate();
        }
        SceneAdCore.deviceActivate(phoneStatus, bean -> {
            // Only code 200 counts as success; channel, nature flag and attribution count are
            // saved before the callback runs, so onSuccess already sees them.
            if (bean.code == 200) {
                // 记录自然量用户标识
                LogUtils.logi(TAG, "激活》》》自然量：" + bean.isNature() + ",activityChannel=" + bean.activityChannel + "" +
                        bean.attributionCount);
                AccountManager.getInstance().getChannelService().setActivityChannel(bean.activityChannel);
                UserConfig.getInstance().setNature(bean.isNature());
                UserConfig.getInstance().setAttributionCount(bean.attributionCount);

                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
        // Evaluated after deviceActivate returns, not inside the response handler, so it does not
        // wait for this activation's answer.
        if (isNatureChannel()) {
            NatureChannelManager.getInstance().onNatureChannel();
        }

    }


    /**
     * 上传ecpm
     */
    private void upLoadEcpm() {
        // Waits for the ad_placement preference: up to 100 polls 50 ms apart, about 5 s in all. A
        // value written after 120 ms is seen on the third poll, at about 150 ms.
        int count = 0;
        SharedPrefs prefs = SharedPrefs.getInstance(AppContext.getContext());
        String adPlacement = prefs.getString("ad_placement", "");
        LogUtils.logi("", "upLoadEcpm->,adPlacement=" + adPlacement);
        // 广告位为空时每50ms重试一次，最多100次
        while (TextUtils.isEmpty(adPlacement) && count < 100) {
            try {
                Thread.sleep(50);
                adPlacement = prefs.getString("ad_placement", "");
                LogUtils.logi("", "sleep->50ms，retryTimes=" + count + ",adPlacement=" + adPlacement);
                count++;
            } catch (Exception e) {
                e.printStackTrace();
                prefs.putBoolean("alreadyUploadECPM", true);
                prefs.commit();
                EventBus.getDefault().post(new EcpmUploadEvent(false));
                return;
            }
        }
        // After a timeout the same done flag and false event are written instead of uploading.
        if (!TextUtils.isEmpty(adPlacement)) {
            AdEcpmUploader.getInstance().uploadEcpm(adPlacement);
        } else {
            prefs.putBoolean("alreadyUploadECPM", true);
            prefs.commit();
            EventBus.getDefault().post(new EcpmUploadEvent(false));
        }
    }


    private boolean isNatureChannel() {
        return DeviceActivateManager.getInstance().isNature();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the exit transition for every finish from this
        // activity.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the permission screen continues; any other result stops the launch
        // flow here.
        if (requestCode == REQUEST_PERMISSTION && resultCode == RESULT_OK) {
            handleActivityResult();
        }
    }
}
