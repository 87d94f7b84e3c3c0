/*
 * Keeps the host's list of app items, works out each one's install or download status, runs APK
 * downloads through a DownloadQueue, and pushes every state change back through
 * InstallStateCallback.invokeJs. updateAppItems is meant to run first: it stores the list that
 * findItem searches and registers the package broadcast receiver once, after which installs and
 * removals arrive through onPackageAdded and onPackageRemoved. Download, install-check and status
 * code all find the APK by the same path from getApkFile. The context is held weakly, and release
 * tears down the queue, receiver, list and callback to end the manager's use.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.obraren.sceneadsdk.base.common.IConstants;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.StatisticsManager;
import com.obraren.vipgift.StringLookup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkInstallManager implements PackageChangeReceiver.PackageChangeListener {

    /**
     * Runs and pauses downloads keyed by package name, and its saved keys tell updateAppItems
     * which installed apps were downloaded here; release nulls it.
     */
    private DownloadQueue downloadQueue;
    /**
     * Held weakly so the manager does not keep the context alive; each method re-reads it, and
     * several return early once it has been cleared.
     */
    protected WeakReference<Context> contextRef;
    private InstallStateCallback callback;
    private BroadcastReceiver packageReceiver;
    /**
     * The list last passed to updateAppItems, searched by findItem; null before that call and
     * after release.
     */
    private List<AppItem> appItems;

    public ApkInstallManager(Context context, InstallStateCallback callback) {
        contextRef = new WeakReference<>(context);
        this.callback = callback;
        downloadQueue = new DownloadQueue();
    }

    @Override
    public void onPackageAdded(String pkgName) {
        // Only packages in the current item list are reported; installs of any other app are
        // ignored.
        AppItem item = findItem(pkgName);
        if (item == null) {
            return;
        }
        callback.invokeJs(StringLookup.lookupText(""), pkgName);
        reportInstallStat(StringLookup.lookupText(""), item.getVersion(), item.getChannel());
    }

    @Override
    public void onPackageRemoved(String pkgName) {
        Context context = contextRef.get();
        // The default status stays when there is no context or the permission is not granted; the
        // APK file is checked only with the permission.
        String status = StringLookup.lookupText("");
        //检查是否存在此apk文件
        if (context != null &&
            ContextCompat.checkSelfPermission(context, StringLookup.lookupText("")) == PackageManager.PERMISSION_GRANTED) {
            File apkFile = getApkFile(pkgName);
            status = apkFile.exists() && apkFile.isFile() ? StringLookup.lookupText("") : StringLookup.lookupText("");
        }
        callback.invokeJs(status, pkgName);
    }

    private void reportInstallStat(String eventName, String appVersion, String channel) {
        // Any empty field drops the event; for example, an item without a channel reports nothing.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(channel)) {
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        JSONObject eventInfo = new JSONObject();
        // A JSON error is only logged, and the event is still sent with whatever fields were
        // already added.
        try {
            eventInfo.put(StringLookup.lookupText(""), appVersion);
            eventInfo.put(StringLookup.lookupText(""), channel);
        } catch (JSONException e) {
            LogUtils.loge(StringLookup.lookupText(""), e);
        }
        StatisticsManager.getInstance(context).doStatistics(eventName, eventInfo);
    }

    private void reportFromItem(String eventName, String pkgName) {
        AppItem item = findItem(pkgName);
        if (item == null) {
            return;
        }
        String version = item.getVersion();
        String channel = item.getChannel();
        reportInstallStat(eventName, version, channel);
    }

    /**
     * Linear, case-insensitive search that returns the first match, or null when the list is unset
     * or has no match.
     */
    private AppItem findItem(String pkgName) {
        if (appItems == null) {
            return null;
        }
        AppItem found = null;
        for (AppItem item : appItems) {
            if (item.getPackageName().equalsIgnoreCase(pkgName)) {
                found = item;
                break;
            }
        }
        return found;
    }

    /**
     * The APK lives in the download directory under a name made by formatting a looked-up pattern
     * with the package name; downloadApk, verifyApkFile and every status check rely on this same
     * path.
     */
    private File getApkFile(String pkgName) {
        return new File(IConstants.FilePath.DOWNLOAD_DIR,
            String.format(Locale.getDefault(), StringLookup.lookupText(""), pkgName));
    }

    /**
     * 1. 保存apk信息
     * 2. 获取已安装应用列表
     * 3. 检查已安装应用
     * 4. 回调
     */
    public void updateAppItems(List<AppItem> items) {
        // Status per item: if installed, one of two values depending on whether the download
        // record holds the package; if not, one of two values depending on whether the APK file
        // exists. The results are sent to the callback as a JSON array.
        Context context = contextRef.get();
        //读取下载记录
        Set<String> downloadKeys = downloadQueue.readSavedKeys(context);
        //已安装的应用列表
        List<String> installedApps = AppUtils.getInstalledPackages(context);
        // The caller's list is stored by reference, so setStatus below changes the caller's items
        // and findItem later sees the same objects.
        this.appItems = items;
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            AppItem item = items.get(i);
            String packageName = item.getPackageName();
            if (installedApps != null && installedApps.contains(packageName)) {
                //已安装
                item.setStatus(StringLookup.lookupText(downloadKeys != null && downloadKeys.contains(packageName) ?
                    "" : ""
                ));
            } else {
                //检查是否存在此apk文件
                File apkFile = getApkFile(packageName);
                item.setStatus(StringLookup.lookupText(apkFile.exists() && apkFile.isFile() ? "" : ""));
            }
            try {
                // Putting at index i keeps array positions aligned with the input list, so a JSON
                // error on one item leaves a gap rather than shifting later items.
                jsonArray.put(i, item.toJson());
            } catch (JSONException e) {
                LogUtils.loge(StringLookup.lookupText(""), e);
            }
        }
        // Registered only on the first call; later calls reuse the same receiver, so events are
        // not delivered twice.
        if (packageReceiver == null) {
            packageReceiver = PackageChangeReceiver.registerPackageReceiver(context, this);
        }
        callback.invokeJs(StringLookup.lookupText(""), jsonArray.toString());
    }

    public void openAppSettings() {
        Context context = contextRef.get();
        // Both the intent action and the URI scheme are looked up; the URI carries this app's own
        // package name, and a failure to start is only printed.
        Intent intent = new Intent(StringLookup.lookupText(""));
        Uri uri = Uri.fromParts(StringLookup.lookupText(""), context.getPackageName(), null);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadApk(String url, String pkgName) {
        String path = getApkFile(pkgName).getPath();
        downloadQueue.startTask(url, path, pkgName, new FileDownloadSampleListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Skips updates while the total is unknown, avoiding a division by zero; the float
                // math gives, for example, 512 of 2048 bytes as "25.0".
                if (totalBytes > 0) {
                    callback.invokeJs(StringLookup.lookupText(""), task.getTag(), String.valueOf(soFarBytes * 100.f / totalBytes));
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The package name is read back from the task's tag and cast to String.
                String pkgName = (String) task.getTag();
                callback.invokeJs(StringLookup.lookupText(""), pkgName);
                reportFromItem(StringLookup.lookupText(""), pkgName);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                callback.invokeJs(StringLookup.lookupText(""), task.getTag());
            }
        });
        //上报
        reportFromItem(StringLookup.lookupText(""), pkgName);
    }

    public void cancelDownload(String pkgName) {
        downloadQueue.pauseTask(pkgName);
    }

    /**
     * Tries to install first; only when installApk returns false and the file is missing is the
     * callback told. A file that exists but fails to install sends nothing.
     */
    public void verifyApkFile(String packageName) {
        File file = getApkFile(packageName);
        if (AppUtils.installApk(contextRef.get(), file)) {
            return;
        }
        if (!file.exists() || !file.isFile()) {
            callback.invokeJs(StringLookup.lookupText(""), packageName);
        }
    }

    public void refreshInstallStatus(String pkgName) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // An installed app that opens successfully ends the call; otherwise the same status logic
        // as onPackageRemoved is reported.
        if (AppUtils.isAppInstalled(context, pkgName) && AppUtils.openApp(context, pkgName)) {
            return;
        }
        String status = StringLookup.lookupText("");
        //检查是否存在此apk文件
        if (ContextCompat.checkSelfPermission(context, StringLookup.lookupText("")) == PackageManager.PERMISSION_GRANTED) {
            File apkFile = getApkFile(pkgName);
            status = apkFile.exists() && apkFile.isFile() ? StringLookup.lookupText("") : StringLookup.lookupText("");
        }
        callback.invokeJs(status, pkgName);
    }

    public void release() {
        if (downloadQueue != null) {
            downloadQueue.release();
            downloadQueue = null;
        }
        // The receiver is unregistered only while the context is still reachable, and contextRef
        // is cleared only inside this branch, when a receiver was registered.
        if (packageReceiver != null) {
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    context.unregisterReceiver(packageReceiver);
                }
                contextRef.clear();
                contextRef = null;
            }
            packageReceiver = null;
        }
        if (appItems != null) {
            // Clearing also empties the caller's list, since it is the same object that
            // updateAppItems stored.
            appItems.clear();
            appItems = null;
        }
        if (callback != null) {
            callback = null;
        }
    }
}
