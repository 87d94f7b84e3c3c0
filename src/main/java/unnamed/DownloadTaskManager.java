/*
 * Hands APK downloads to the system DownloadManager and follows them to installation through two
 * broadcast receivers that are registered when the singleton is created. download enqueues a
 * request on a new thread and records the download id's tag in pendingTags, and also in
 * installTags when install is true. When a download completes, the receiver finds the local file,
 * asks AppUtils to install it and drops the tag from pendingTags. When a package broadcast names a
 * tag held in installTags, that app is launched and the tag is dropped. Once both lists are empty,
 * or release is called, the receivers are unregistered and the singleton is cleared, so the next
 * getInstance builds and registers a fresh one.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.obraren.sceneadsdk.base.common.IConstants;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.vipgift.StringLookup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskManager {
    /**
     * volatile for the double-checked locking in getInstance; unregister sets it back to null.
     */
    private static volatile DownloadTaskManager instance;
    private Context context;
    private DownloadManager downloadManager;

    private List<String> pendingTags; // 正在下载中的tag
    private List<String> installTags; // 保存下载完成之后需要安装的tag;
    private ConcurrentHashMap<Long, String> idToTag; // downloadId 对应的 tag

    private BroadcastReceiver downloadCompleteReceiver; // 下载结束的广播
    private BroadcastReceiver packageReceiver; // 接收一个app 安装完成的广播

    private DownloadTaskManager(Context context) {
        // The application context is kept so that the long-lived singleton and its receivers are
        // not tied to the caller's component.
        this.context = context.getApplicationContext();

        this.pendingTags = Collections.synchronizedList(new ArrayList<String>());
        this.installTags = Collections.synchronizedList(new ArrayList<String>());
        this.idToTag = new ConcurrentHashMap<>();

        // Registering here means every new instance listens from creation, even before its first
        // download.
        registerReceivers();
    }

    public static DownloadTaskManager getInstance(Context context) {
        // The unsynchronised read skips locking once an instance exists; the second check inside
        // the lock stops two threads from each constructing, and so registering, a separate pair
        // of receivers.
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager(context);
                }
            }
        }
        return instance;
    }

    private void registerReceivers() {
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, ctx, intent);
                final String action = intent.getAction();
                if (action.equals(StringLookup.lookupText(""))) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    // The broadcast's package name is matched against stored tags, which is why
                    // download requires the tag to be the package name.
                    if (installTags.contains(packageName)) {
                        AppUtils.launchApp(ctx, packageName);

                        installTags.remove(packageName);
                        releaseIfIdle();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringLookup.lookupText(""));
        intentFilter.addDataScheme(StringLookup.lookupText(""));
        context.registerReceiver(packageReceiver, intentFilter);

        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, ctx, intent);
                if (intent.getAction().equals(StringLookup.lookupText(""))) {
                    // -1 is the fallback when the extra is absent; path is set only if the query
                    // returns a row.
                    long downloadId = intent.getLongExtra(StringLookup.lookupText(""), -1);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);

                    String path = null;
                    Cursor cursor = null;
                    try {
                        // Any exception while querying or reading the cursor is printed and leaves
                        // path null, but the tag bookkeeping below still runs.
                        cursor = downloadManager.query(query);
                        if (cursor.moveToFirst()) {
                            // Above API 23 the column read holds a URI string, and only its path
                            // part is kept; at or below it, the column value is used directly as a
                            // file path.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                String uriString = cursor.getString(cursor.getColumnIndex(StringLookup.lookupText("")));
                                if (uriString != null) {
                                    path = Uri.parse(uriString).getPath();
                                }
                            } else {
                                path = cursor.getString(cursor.getColumnIndex(StringLookup.lookupText("")));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    if (path != null) {
                        AppUtils.installApk(context, new File(path));
                    }

                    // A completion for a download this instance never enqueued gives a null tag;
                    // removing it changes nothing, but releaseIfIdle still runs.
                    String tag = idToTag.get(downloadId);
                    pendingTags.remove(tag);
                    releaseIfIdle();
                }
            }
        };
        context.registerReceiver(downloadCompleteReceiver, new IntentFilter(StringLookup.lookupText("")));
    }

    /**
     * 开始下载
     *
     * @param fileName 保存的文件名
     * @param url      下载链接
     * @param tag      标识， 必须是应用包名，用作标识更新应用安装状态
     * @param install  是否需要等待应用安装完成
     */
    public void download(final String fileName, final String url, final String tag, final boolean install) {
        // Each call gets its own thread, so download returns before the request is enqueued and
        // before the tag lists change.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startDownload(fileName, url, tag, install);
            }
        }).start();
    }

    private void startDownload(final String fileName, final String url, String tag, final boolean install) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(StringLookup.lookupText(""));
        }
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Without a fileName, the current epoch milliseconds become the name; for example
            // 1700000000000 is used, and the looked-up suffix is appended unless the name already
            // ends with it.
            String name = fileName == null ? String.valueOf(System.currentTimeMillis()) : fileName;
            if (!name.endsWith(StringLookup.lookupText(""))) {
                name += StringLookup.lookupText("");
            }
            request.setDestinationInExternalPublicDir(IConstants.Path.DOWNLOAD_DIR, name);
            request.setDescription((fileName == null ? "" : fileName) + StringLookup.lookupText(""));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType(StringLookup.lookupText(""));
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            //创建下载任务,downloadId是下载的id
            long downloadId = downloadManager.enqueue(request);
            // Downloads with an empty tag still run but are never tracked, so they cannot keep the
            // receivers registered.
            if (!TextUtils.isEmpty(tag)) {
                idToTag.put(downloadId, tag);
                pendingTags.add(tag);
                if (install) {
                    installTags.add(tag);
                }
            }
        } catch (Exception e) {
            // Failures post a toast through the main looper because this code runs on the worker
            // thread that download started.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeToast(context, fileName + StringLookup.lookupText(""), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Called after each completion and each matched install; it unregisters only when nothing is
     * left downloading and nothing is left waiting for installation.
     */
    private void releaseIfIdle() {
        if (pendingTags.isEmpty() && installTags.isEmpty()) {
            unregister();
        }
    }

    /**
     * Besides unregistering both receivers, this clears all tracking and nulls instance, so the
     * next getInstance creates a new manager with new receivers.
     */
    private void unregister() {
        context.unregisterReceiver(packageReceiver);
        context.unregisterReceiver(downloadCompleteReceiver);
        pendingTags.clear();
        installTags.clear();
        idToTag.clear();
        instance = null;
    }

    /**
     * 主动代码调用接口解绑广播
     */
    public static void release() {
        if (instance != null) {
            instance.unregister();
        }
    }
}
