/*
 * Downloads an ad's APK through FileDownloader to the path DownloadHelper gives for its URL. On
 * completion it hands the file to AppUtils.installApk, and on error it logs the throwable. One
 * instance is shared through double-checked locking.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.mustang;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.AdPlanDto;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.DownloadHelper;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.io.File;

/** Downloads an ad's APK with FileDownloader and hands it to the installer when done. */
public class MustangDownloadManager {

    private static final String TAG = "MustangDownloadManager";

    private static volatile MustangDownloadManager instance;

    private final Context context;

    private MustangDownloadManager(Context context) {
        // Keeps the application context, so a screen that calls getInstance and then finishes is
        // not held in memory.
        this.context = context.getApplicationContext();
    }

    public static MustangDownloadManager getInstance(Context context) {
        // The volatile field with a second check inside the lock means only one instance is built,
        // even if several threads call this at once.
        if (instance == null) {
            synchronized (MustangDownloadManager.class) {
                if (instance == null) {
                    instance = new MustangDownloadManager(context);
                }
            }
        }
        return instance;
    }

    public void startDownload(AdPlanDto adPlan) {
        String url = adPlan.getCommonAdDownloadInfo().getDownloadUrl();
        // Uses the same path as DownloadHelper.getFilePath, so isDownloading can find this task by
        // URL and path. The plan must have download info, or reading the URL throws.
        FileDownloader.getImpl().create(url)
                .setPath(DownloadHelper.getFilePath(url))
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The installer gets the file at the task's target path.
                        AppUtils.installApk(context, new File(task.getTargetFilePath()));
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // A failed download is only logged and is not retried.
                        LogUtils.loge(TAG, e);
                    }
                })
                .start();
    }

    public void reportEvent(String event, String packageName) {
        // Writes the event and package name to the info log only.
        LogUtils.logi(TAG, event + " " + packageName);
    }
}
