/*
 * Fetches the plugin list from the server, downloads every entry, then tidies the plugin folder
 * and reports the outcome. checkUpdate runs only in the main process and hands the fetched list to
 * downloadPlugins. downloadPlugins starts all downloads at once and counts them down on a latch. A
 * pooled task waits on that latch and calls onDownloadsFinished. onDownloadsFinished marks the
 * work finished, passes stale or all folder files to TempFileManager, saves the switch state once
 * and posts uiRun to the UI thread.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.plugin.data.PluginListBean;
import com.obraren.sceneadsdk.base.net.ICommonRequestListener;
import com.obraren.sceneadsdk.base.net.RequestCallbackUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件管理
 */
public class PluginUpdateManager {

    /**
     * Lazily created with double-checked locking; the first caller's Context builds the instance
     * and later Contexts are ignored.
     */
    private static PluginUpdateManager instance;
    private ConfigRequest requester;

    /**
     * Keyed by plugin URL: false while a download is pending or after it failed, true once it is
     * downloaded.
     */
    private Map<String, Boolean> downloadStatus;
    private boolean finished;
    /**
     * Guards saveStatus, so the switch state is reported only on the first finished check.
     */
    private boolean checked;
    private Context context;
    private int requestType;

    public static PluginUpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginUpdateManager.class) {
                if (instance == null) {
                    instance = new PluginUpdateManager(context);
                }
            }
        }
        return instance;
    }

    private PluginUpdateManager(Context context) {
        this.requester = new ConfigRequest(context.getApplicationContext());
        this.downloadStatus = new HashMap<>();
        this.context = context;
        this.finished = false;
        this.checked = false;
    }

    public Map<String, Boolean> getDownloadStatus() {
        return downloadStatus;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private boolean isMainProcess(Context context) {
        String processName = com.obraren.sceneadsdk.adcore.core.g.a(context);
        // Passes only when the helper's result equals the package name; in any other process
        // checkUpdate returns before doing anything else.
        return TextUtils.equals(processName, context.getPackageName());
    }

    /**
     * 更新
     */
    public void checkUpdate(final Context context, int type, final Runnable uiRun) {

        // Stored even when this is not the main process, so the next switch-state report uses the
        // latest type.
        requestType = type;

        if (!isMainProcess(context)) {
            return;
        }

        StatisticsReporter.reportBasicInfo(context);
        StatisticsReporter.reportLaunch(context);
        fetchPluginList(type, new ICommonRequestListener<List<PluginListBean>>() {

            @Override
            public void onSuccess(List<PluginListBean> list) {
                downloadPlugins(context, list, uiRun);
            }

            @Override
            public void onFail(String message) {
                // A failed list fetch only logs: no downloads start, finished is not set and uiRun
                // never runs.
                LogUtils.loge(StringLookup.lookupText(""), StringLookup.lookupText("") + message);
            }
        });
    }

    private void downloadPlugins(final Context context, final List<PluginListBean> list, final Runnable uiRun) {
        // Every URL is marked false first, so a status snapshot taken mid-download shows pending
        // plugins as not downloaded.
        markPending(list);

        StringBuilder sb = new StringBuilder();
        StatisticsReporter.reportPluginList(context, list);

        if (list != null && list.size() > 0) {

            StatisticsReporter.reportPluginUrls(context, list);

            final List<String> successList = new ArrayList<>();
            final List<String> failureList = new ArrayList<>();
            // One count per plugin; every callback, success or failure, counts down once, so the
            // waiter wakes after the last one. For example, three plugins with one failure end
            // with two paths in successList and errorCount at 1.
            final CountDownLatch latch = new CountDownLatch(list.size());
            final AtomicInteger errorCount = new AtomicInteger(0);
            // Stays true only while every success reports an online request. The first false
            // result sets it false for good, because compareAndSet(true, ...) cannot change a
            // value that is already false.
            final AtomicBoolean allDownloaded = new AtomicBoolean(true);
            for (final PluginListBean bean : list) {

                sb.append(bean.getUrl()).append("\r\n");

                PluginFiles.DownloadCallback callback = new PluginFiles.DownloadCallback() {

                    @Override
                    public void onSuccess(String id, String path, boolean isOnlineRequest) {
                        allDownloaded.compareAndSet(true, isOnlineRequest);
                        successList.add(path);
                        downloadStatus.put(bean.getUrl(), true);
                        latch.countDown();
                        File file = new File(path);
                        DownloadRecordStore.getInstance(context).putString(file.getName(), id);
                    }

                    @Override
                    public void onFailure(String url) {
                        LogUtils.logw(StringLookup.lookupText(""), StringLookup.lookupText("") + url);
                        errorCount.incrementAndGet();
                        failureList.add(bean.getUrl());
                        downloadStatus.put(bean.getUrl(), false);
                        latch.countDown();
                        StatisticsReporter.reportDownloadFailure(context, url);
                    }
                };

                PluginFiles.downloadPlugin(context, bean, callback);
            }

            CachedExecutor.execute(() -> awaitDownloads(latch, successList, errorCount, failureList, allDownloaded, uiRun));
        } else {
            // An empty or null list finishes at once with nulls. That sends the whole plugin
            // folder to TempFileManager, and no uiRun is run.
            onDownloadsFinished(null, null, false, null);
        }

        String urls = sb.toString();
        if (TextUtils.isEmpty(urls)) {
            urls = StringLookup.lookupText("");
        }
        LogUtils.logi(StringLookup.lookupText(""), StringLookup.lookupText("") + urls);
    }

    private void awaitDownloads(CountDownLatch latch, List<String> successList, AtomicInteger errorCount, List<String> failureList, AtomicBoolean allDownloaded, Runnable uiRun) {
        try {
            // On interruption the stack trace is printed and finishing goes on with whatever
            // results have arrived.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        LogUtils.logi(StringLookup.lookupText(""), StringLookup.lookupText("") + successList.size() + StringLookup.lookupText("") + errorCount.get() + StringLookup.lookupText(""));
        onDownloadsFinished(successList, failureList, allDownloaded.get(), uiRun);
    }

    private void markPending(List<PluginListBean> list) {
        if (list != null && list.size() > 0) {
            for (PluginListBean bean : list) {
                downloadStatus.put(bean.getUrl(), false);
            }
        }
    }

    private void onDownloadsFinished(List<String> successList, List<String> failureList, boolean allDownloaded, final Runnable uiRun) {

        StatisticsReporter.reportDownloadResults(context, successList, failureList);
        if (successList != null && successList.size() > 0) {
            StatisticsReporter.reportDownloadedPlugins(context, successList, allDownloaded);
        }

        // Set before cleanup and before uiRun is posted, so isFinished is already true when uiRun
        // runs.
        finished = true;

        // With no successes, every file in the plugin folder goes to TempFileManager.recordFile;
        // otherwise only the stale ones do.
        if (successList == null || successList.size() == 0) {
            cleanCacheDir();
        } else {
            deleteStaleFiles(successList);
        }

        // Only the first completion reports the switch state; calling setChecked(false) from
        // outside arms it again.
        if (!checked) {
            checked = true;
            saveStatus();
        }

        if (uiRun != null) {
            // Posted to the UI thread because this method may run on the pooled waiting thread.
            ThreadHelper.runOnUi(uiRun);
        }
    }

    private void saveStatus() {
        StatisticsReporter.reportSwitchState(context, requestType, getDownloadStatus());
        setChecked(true);
    }

    private void cleanCacheDir() {
        File root = new File(PluginFiles.getPluginDir(requester.getContext()));
        if (root.exists() && root.isDirectory()) {
            File[] files = root.listFiles();
            for (File file : files) {
                TempFileManager.getInstance().recordFile(file);
            }
        }
    }

    /**
     * 删除 本地有 但线上没有的插件文件
     * @param successList
     */
    private void deleteStaleFiles(List<String> successList) {
        if (successList != null && successList.size() > 0) {
            String first = successList.get(0);
            // Only the folder of the first downloaded path is scanned for stale files.
            File pluginDir = new File(first).getParentFile();
            if (pluginDir.exists() && pluginDir.isDirectory()) {
                // 删除 本地有 但线上没有的文件
                File[] stales = pluginDir.listFiles(file -> {
                    String path = file.getAbsolutePath();
                    // A file is stale when it ends with one of two looked-up suffixes and its path
                    // matches no downloaded path, ignoring case. For example, an older plugin file
                    // left in the folder but absent from the new list is stale.
                    boolean endWithSuffix = path.endsWith(StringLookup.lookupText("")) || path.endsWith(StringLookup.lookupText(""));
                    boolean inList = false;
                    for (String s : successList) {
                        if (path.equalsIgnoreCase(s)) {
                            inList = true;
                            break;
                        }
                    }
                    if (!inList && endWithSuffix) {
                        LogUtils.logi(StringLookup.lookupText(""), StringLookup.lookupText("") + path);
                    }
                    return endWithSuffix && !inList;
                });

                if (stales != null && stales.length > 0) {
                    for (File file : stales) {
                        TempFileManager.getInstance().recordFile(file);
                    }
                }
            }
        }
    }

    public void fetchPluginList(int type, final ICommonRequestListener<List<PluginListBean>> listener) {
        // Successful responses are handled in onListResponse and network errors in onListError;
        // both reach the listener through RequestCallbackUtils.
        requester.requestCommerce(type, response -> onListResponse(listener, response),
                error -> onListError(listener, error));
    }

    private static void onListResponse(ICommonRequestListener<List<PluginListBean>> listener, JSONObject response) {
        if (response == null) {
            // A null response is passed on as an empty list rather than as a failure.
            RequestCallbackUtils.success(listener, new ArrayList<>());
            return;
        }
        try {
            // The list sits under one looked-up key. Both org.json and fastjson parse errors
            // become a failure carrying the exception message.
            List<PluginListBean> list = JSON.parseArray(response.getString(StringLookup.lookupText("")), PluginListBean.class);
            RequestCallbackUtils.success(listener, list);
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            RequestCallbackUtils.fail(listener, e.getMessage());
        }

    }

    private static void onListError(ICommonRequestListener<List<PluginListBean>> listener, VolleyError error) {
        RequestCallbackUtils.fail(listener, error.getMessage());
    }

}
