/*
 * Starts and pauses FileDownloader tasks keyed by a caller-supplied tag, and records every started
 * tag in a file under IConstants.Path.STORAGE_DIR as a JSON array of strings. startTask builds the
 * task, keeps it in an in-memory map and starts it, then calls saveKey. saveKey adds the tag to an
 * ordered set and writes that set to the file on a background thread while holding a file lock.
 * readSavedKeys parses the file back into a set when the looked-up permission is granted. release
 * pauses the tasks and drops both collections; later calls recreate them lazily.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obraren.sceneadsdk.base.common.IConstants;
import com.obraren.base.utils.FileUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class DownloadQueue {

    /**
     * Maps each tag to its task; created lazily in startTask and set to null by release. Starting
     * the same tag again replaces the earlier entry, so pauseTask reaches only the latest task.
     */
    private Map<String, BaseDownloadTask> tasks;

    /**
     * Insertion-ordered, so the file lists tags in the order they were first started; a repeated
     * tag is stored once.
     */
    private Set<String> savedKeys = new LinkedHashSet<>();
    private final static String fileName = StringLookup.lookupText("");

    public void startTask(String url, String filename, String tag, FileDownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filename) || TextUtils.isEmpty(tag)) {
            return;
        }
        // Progress callbacks arrive at most every 100 ms, and the library retries a failed
        // download up to 5 times.
        BaseDownloadTask task = FileDownloader.getImpl()
                .create(url)
                .setPath(filename)
                .setTag(tag)
                .setCallbackProgressMinInterval(100)
                .setAutoRetryTimes(5)
                .setListener(listener);
        if (tasks == null) {
            tasks = new Hashtable<>();
        }
        tasks.put(tag, task);
        task.start();
        saveKey(tag);
    }

    public void pauseTask(String tag) {
        if (tasks == null || TextUtils.isEmpty(tag)) {
            return;
        }
        BaseDownloadTask task = tasks.get(tag);
        if (task == null) {
            return;
        }
        task.pause();
    }

    /**
     * Returns null without a context or without the permission, an empty set when the file is
     * absent, and otherwise the array's strings in file order. A JSON parse error is logged and
     * leaves the set empty.
     */
    public Set<String> readSavedKeys(Context context){
        if (context == null) {
            return null;
        }
        int permission = ContextCompat.checkSelfPermission(context, StringLookup.lookupText(""));
        if (permission != PackageManager.PERMISSION_GRANTED){
            return null;
        }
        // A local set, separate from the savedKeys field, so reading never changes what saveKey
        // writes.
        Set<String> savedKeys = new LinkedHashSet<>();
        File file = new File(IConstants.Path.STORAGE_DIR, fileName);
        if (!file.exists() || !file.isFile()){
            return savedKeys;
        }
        String text = FileUtils.readText(file.getPath());
        try {
            JSONArray jsonArray = new JSONArray(text.trim());
            for (int i=0; i<jsonArray.length(); i++){
                savedKeys.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            LogUtils.loge(StringLookup.lookupText(""), e);
        }
        return savedKeys;
    }
    /**
     * synchronized because the background writer takes the same monitor while it serialises the
     * set, so an add cannot interleave with the copy.
     */
    private synchronized void saveKey(String tag){
        if (savedKeys == null) {
            savedKeys = new LinkedHashSet<>();
        }
        savedKeys.add(tag);
        // Each call queues its own write, which serialises the set as it stands when that write
        // runs, not when the call was made.
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                File file = new File(IConstants.Path.STORAGE_DIR, StringLookup.lookupText(""));
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(file,StringLookup.lookupText(""))) {
                    FileChannel fileChannel = randomAccessFile.getChannel();
                    // Retries every 500 ms until the channel's exclusive lock is obtained. Only an
                    // IOException from lock() loops; one from the write leaves through the outer
                    // catch and is logged.
                    while (true){
                        FileLock fileLock;
                        try{
                            fileLock = fileChannel.lock();
                        }catch (IOException e){
                            LogUtils.loge(StringLookup.lookupText(""), e);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                            continue;
                        }
                        // Locking the instance keeps saveKey from adding a tag while JSONArray
                        // copies the set.
                        synchronized (DownloadQueue.this){
                            randomAccessFile.write(new JSONArray(savedKeys).toString().getBytes(StandardCharsets.UTF_8.name()));
                        }
                        fileLock.release();
                        fileChannel.close();
                        randomAccessFile.close();
                        break;
                    }
                } catch (IOException e) {
                    LogUtils.loge(StringLookup.lookupText(""), e);
                }
            }
        });
    }
    /**
     * Pauses every tracked task and nulls both collections; the file on disk is left as it is.
     */
    public void release(){
        if (this.tasks != null){
            for (BaseDownloadTask task: this.tasks.values()) {
                if (task != null){
                    task.pause();
                }
            }
            this.tasks.clear();
            this.tasks = null;
        }
        if (this.savedKeys != null){
            this.savedKeys.clear();
            this.savedKeys = null;
        }
    }

}
