/*
 * Manages plugin files on device storage. It picks a plugin directory and a download directory,
 * preferring the app's external downloads folder and falling back to internal files storage.
 * downloadPlugin reuses an existing local file when its digest matches the expected one. Otherwise
 * it downloads to a temporary path, verifies the digest, drops the temporary suffix and reports
 * through DownloadCallback. copyAssetsSync runs on CachedExecutor, only in the main process; it
 * first deletes files that are not in the bundled asset list, then copies the missing ones into
 * the download directory. All shared state is the static constant names below.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obraren.sceneadsdk.adcore.plugin.data.PluginListBean;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件文件管理
 */
public class PluginFiles {

    // 插件目录名称
    private static final String pluginDirName = StringLookup.lookupText("");
    // 临时文件后缀名
    private static final String tempSuffix = StringLookup.lookupText("");
    // 插件文件后缀名
    public static final String fileSuffix = StringLookup.lookupText("");
    // 下载目录名称
    private static final String cacheDirName = StringLookup.lookupText("");

    /**
     * Private constructor, so the class is used only through its static helpers.
     */
    private PluginFiles() {
    }

    /**
     * 插件目录
     * @param context
     * @return 插件目录路径，外部存储不可读时改用内部存储
     */
    public static String getPluginDir(Context context) {

        // roots[0] is the external root, or "" when external storage is unavailable; in that case
        // the internal root roots[1] is used.
        String[] roots = getStorageRoots(context);
        String root = TextUtils.isEmpty(roots[0]) ? roots[1] : roots[0];

        String path = root + File.separator + pluginDirName;
        File dir = new File(path);
        // mkdir creates only the last path level and its result is ignored, so a failed create is
        // caught by the canRead check below.
        if (!dir.exists()) {
            dir.mkdir();
        }

        // An unreadable directory switches to the internal root. The second mkdir is not checked,
        // so that path is returned even if creation fails.
        if (!dir.canRead()) {
            path = roots[1] + File.separator + pluginDirName;
            dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }

        LogUtils.logi(StringLookup.lookupText(""), StringLookup.lookupText("") + path);
        return path;
    }

    /**
     * 插件临时存放的目录
     * @param context
     * @return 插件临时存放目录
     */
    public static String getDownloadDir(Context context) {
        // Same root selection and fallback as getPluginDir, but for cacheDirName, and it logs
        // through android.util.Log.
        String[] roots = getStorageRoots(context);
        String root = TextUtils.isEmpty(roots[0]) ? roots[1] : roots[0];
        String path = root + File.separator + cacheDirName;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }

        if (!dir.canRead()) {
            path = roots[1] + File.separator + cacheDirName;
            dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }

        Log.i(StringLookup.lookupText(""), StringLookup.lookupText("") + path);
        return path;
    }

    /**
     * 获取存储空间目录，外部存储和内部存储的顺序
     * 如果外部存储不可用，则第一个值返回空字符串
     * @param context
     * @return 两个元素的数组
     */
    public static String[] getStorageRoots(Context context) {
        // Fixed two-slot result: index 0 is the external downloads directory or "", and index 1 is
        // the internal files directory.
        String[] result = new String[2];

        String externalStorageRoot = "";
        // getExternalFilesDir returns null when shared storage is not currently available, which
        // is mapped to "" below.
        File externalRoot = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalRoot == null) {
            externalStorageRoot = "";
        } else {
            externalStorageRoot = externalRoot.getAbsolutePath();
        }
        String storageRoot = context.getFilesDir().getAbsolutePath();
        result[0] = externalStorageRoot;
        result[1] = storageRoot;

        return result;
    }

    /**
     * 计算文件的md5值
     * @param file
     * @return 十六进制字符串，失败时返回空字符串
     */
    public static String computeMd5(File file) {
        // Any exception, such as a missing file or an unknown algorithm name, leaves the result as
        // "". Callers compare that value to the expected digest, so a failure counts as a
        // mismatch.
        FileInputStream in = null;
        String result = "";
        try {
            final int BUFFER_SIZE = 8192;
            byte[] buffer = new byte[BUFFER_SIZE];
            int readCount;
            // The algorithm name comes from StringLookup rather than a literal.
            MessageDigest digest = MessageDigest.getInstance(StringLookup.lookupText(""));
            in = new FileInputStream(file);
            while ((readCount = in.read(buffer)) != -1) {
                digest.update(buffer, 0, readCount);
            }
            byte[] md5 = digest.digest();
            StringBuilder sb = new StringBuilder(2 * md5.length);
            for (byte b : md5) {
                // Masking turns the signed byte into 0..255; for example, byte -1 becomes 255,
                // which prints as "ff". Values below 0x10 print as one hex digit, so a
                // StringLookup prefix is appended before them.
                int unsignedByte = b & 0XFF;
                if (unsignedByte < 0x10) {
                    sb.append(StringLookup.lookupText(""));
                }
                sb.append(Integer.toHexString(unsignedByte));
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }

        return result;
    }

    /**
     * 下载插件
     * @param context
     * @param bean
     * @param callback
     * 执行流程：判断本地是否有同名文件，如果没有，就开始下载，下载成功后重命名然后回调成功接口
     * 判断本地是否有同名文件，如果没有，就开始下载，下载成功后重命名然后回调成功接口
     * 如果有同名文件，就进行比较md5,相同，则不下载，直接回调成功；不一致，需要删除然后进行下载操作
     */
    public static void downloadPlugin(final Context context, PluginListBean bean, final DownloadCallback callback) {

        String url = bean.getUrl();
        String md5 = bean.getMd5();
        String id = bean.getId();
        String fileName = url.substring(url.lastIndexOf('/') + 1);

        if (TextUtils.isEmpty(fileName)) {
            if (callback != null) {
                callback.onFailure(StringLookup.lookupText(""));
            }
            return;
        }

        // A name without the looked-up marker gets fileSuffix appended. A name ending with the
        // other looked-up string has every occurrence of that string replaced by fileSuffix.
        if (fileName.indexOf(StringLookup.lookupText("")) == -1) {
            fileName += fileSuffix;
        } else if (fileName.endsWith(StringLookup.lookupText(""))) {
            fileName = fileName.replace(StringLookup.lookupText(""), fileSuffix);
        }

        // 首先检测插件目录下是否有同名的文件，有的话进行md5比较
        // md5一致，不下载，回调成功；不一致，删除，下载
        String path = PluginFiles.getPluginDir(context) + File.separator + fileName;
        File file = new File(path);
        // An existing file is compared case-insensitively with the bean's digest. A null expected
        // digest, or "" returned by computeMd5 on failure, never matches, so the file is deleted
        // and downloaded again.
        if (file.exists()) {

            LogUtils.logw(StringLookup.lookupText(""), StringLookup.lookupText("") + file.getName());
            String localMd5 = computeMd5(file);
            if (md5 != null && md5.toLowerCase().equals(localMd5.toLowerCase())) {
                //相同，已经下载
                if (callback != null) {
                    LogUtils.logw(StringLookup.lookupText(""), StringLookup.lookupText("") + file.getName());
                    // false tells the caller that no network request was made and the existing
                    // file was reused.
                    callback.onSuccess(id, path, false);
                }
                return;
            } else {
                LogUtils.logw(StringLookup.lookupText(""), StringLookup.lookupText("") + file.getName());
                file.delete();
            }
        }

        //检查临时文件是否存在
        String tempPath = path + tempSuffix;
        File tempFile = new File(tempPath);
        // A leftover temp file from an earlier attempt is removed so the new download starts from
        // an empty file. This happens only if the file is writable.
        if (tempFile.exists() && tempFile.canWrite()) {
            tempFile.delete();
        }

        //发起下载请求
        DownloadTask task = DownloadTaskFactory.create(context, bean, tempPath);
        task.setCallback(new DownloadListener() {

            @Override
            public void onSuccess(String id, String path) {
                //校验下载文件的md5，不一致则删除并回调失败
                File downloaded = new File(path);
                String downloadedMd5 = computeMd5(downloaded);
                // With a null expected digest a download can never pass verification. The file is
                // deleted and the failure reports the URL instead of a message.
                if (md5 == null || !md5.toLowerCase().equals(downloadedMd5.toLowerCase())) {
                    downloaded.delete();
                    if (callback != null) {
                        callback.onFailure(url);
                    }
                    return;
                }
                //下载成功后需要把临时文件去掉后缀
                String targetPath = stripTempSuffix(path);
                LogUtils.logi(StringLookup.lookupText(""), StringLookup.lookupText("") + targetPath);
                if (callback != null) {
                    callback.onSuccess(id, targetPath, true);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });

        LogUtils.logi(StringLookup.lookupText(""), StringLookup.lookupText("") + bean.getUrl());
        task.start();
    }

    /**
     * A missing or unwritable file returns the original path. Otherwise the path with every
     * tempSuffix occurrence removed is returned once the rename has been attempted.
     */
    private static String stripTempSuffix(String path) {
        File file = new File(path);
        if (file.exists() && file.canWrite()) {
            File target = new File(path.replace(tempSuffix, ""));
            file.renameTo(target);
            file = target;
        }

        return file.getAbsolutePath();
    }

    /**
     * 将assets中的插件文件拷贝到下载目录
     * @param context
     */
    public static void copyAssets(Context context) {
        // Starts the asynchronous copy with no completion action.
        copyAssetsAsync(context, null);
    }

    public static void copyAssetsAsync(final Context context, final Runnable postRun) {
        // The copy runs on CachedExecutor, so asset I/O never blocks the caller's thread.
        CachedExecutor.execute(() -> copyAssetsSync(context, postRun));
    }

    /**
     * 将assets中的插件文件拷贝到下载目录，完成后执行postRun
     * @param context
     * @param postRun
     */
    private static void copyAssetsSync(Context context, Runnable postRun) {
        // In any other process the method returns before the finally block, so postRun never runs
        // there.
        if (!isMainProcess(context)) {
            return;
        }
        AssetManager assets = context.getAssets();
        InputStream input = null;
        FileOutputStream output = null;
        try {
            // Assets are read from the folder named pluginDirName, but they are copied into the
            // download directory, not the plugin directory.
            String[] names = assets.list(pluginDirName);  // 获取assets中插件目录下的文件列表
            // 先删除不需要的文件，可能存在assets中不存在的老文件，以assets目录为基准
            deleteUnlisted(context, names);
            if (names != null) {
                int length = names.length;
                String path = getDownloadDir(context);
                for (int i = 0; i < length; i++) {
                    String name = names[i];
                    File destFile = new File(path + File.separator + name);

                    // An existing destination is kept as is, even if the asset's content has
                    // changed.
                    if (destFile.exists()) {
                        LogUtils.logi(StringLookup.lookupText(""), StringLookup.lookupText("") + destFile.getAbsolutePath() + StringLookup.lookupText(""));
                        continue;
                    }
                    destFile.createNewFile();
                    LogUtils.logi(StringLookup.lookupText(""), StringLookup.lookupText("") + destFile.getAbsolutePath());
                    // One pair of stream variables is reused, so the previous iteration's streams
                    // are closed before new ones are opened.
                    closeQuietly(output);
                    closeQuietly(input);
                    input = assets.open(pluginDirName + File.separator + name);
                    output = new FileOutputStream(destFile);
                    byte[] buffer = new byte[1024];
                    int size;
                    while ((size = input.read(buffer)) != -1) {
                        output.write(buffer, 0, size);
                    }
                    output.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(output);
            closeQuietly(input);
            // Because this is in finally, postRun is posted to the UI thread after a failure too.
            if (postRun != null) {
                ThreadHelper.runOnUi(postRun);
            }
        }
    }

    /**
     * 删除下载目录中assets里没有的文件，assets为空时全部删除
     * @param context
     * @param names
     */
    private static void deleteUnlisted(Context context, String[] names) {
        String path = getDownloadDir(context);

        File dir = new File(path);
        // Proceeds only for an existing, writable, non-empty directory.
        if (dir.exists() && dir.isDirectory() && dir.canWrite() && dir.list().length > 0) {
            File[] files = dir.listFiles();
            if (names == null || names.length == 0) {
                for (File file : files) {
                    file.delete();
                }
                LogUtils.logw(StringLookup.lookupText(""), StringLookup.lookupText(""));
            } else {
                List<File> deleteList = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                for (File f : files) {
                    boolean delete = true;
                    for (String name : names) {
                        // A file whose name equals this looked-up string is never deleted,
                        // whatever the asset list holds.
                        if (StringLookup.lookupText("").equals(f.getName()) || f.getName().equals(name)) {
                            delete = false;
                            break;
                        }
                    }
                    if (delete) {
                        deleteList.add(f);
                    }
                }
                // Files are collected first and deleted afterwards, so deletion does not
                // interleave with the name comparison.
                for (File f : deleteList) {
                    sb.append(f.getName()).append(StringLookup.lookupText(""));
                    f.delete();
                }
                if (deleteList.size() > 0) {
                    LogUtils.logw(StringLookup.lookupText(""), StringLookup.lookupText("") + sb.toString());
                } else {
                    LogUtils.logi(StringLookup.lookupText(""), StringLookup.lookupText(""));
                }
            }
        }
    }

    /**
     * Close errors are printed and swallowed so that cleanup in finally blocks cannot throw.
     */
    private static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是主进程
     * @param context
     * @return
     */
    static boolean isMainProcess(Context context) {
        // The current process counts as the main one when this helper's result equals the package
        // name.
        String processName = com.obraren.sceneadsdk.base.utils.device.b.b(context);
        return TextUtils.equals(processName, context.getPackageName());
    }

    /**
     * 下载的回调
     */
    public interface DownloadCallback {
        /**
         * isOnlineRequest is true after a fresh verified download and false when an existing
         * matching file is reused.
         */
        void onSuccess(String id, String path, boolean isOnlineRequest);

        void onFailure(String message);
    }
}
