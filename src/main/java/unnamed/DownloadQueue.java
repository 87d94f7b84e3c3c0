package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.liulishuo.filedownloader.a;
import com.liulishuo.filedownloader.l;
import com.liulishuo.filedownloader.v;
import com.obraren.sceneadsdk.base.common.IConstants;
import com.obraren.sceneadsdk.base.utils.FileUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class DownloadQueue {

    private Map<String, a> tasks;

    private Set<String> savedKeys = new LinkedHashSet<>();
    private final static String fileName = StringLookup.lookupText("");

    public void startTask(String url, String filename, String tag, l listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filename) || TextUtils.isEmpty(tag)) {
            return;
        }
        a task = v.a()
                .a(url)
                .a(filename)
                .a((Object) tag)
                .c(100)
                .d(5)
                .a(listener);
        if (tasks == null) {
            tasks = new Hashtable<>();
        }
        tasks.put(tag, task);
        task.h();
        saveKey(tag);
    }

    public void pauseTask(String tag) {
        if (tasks == null || TextUtils.isEmpty(tag)) {
            return;
        }
        a task = tasks.get(tag);
        if (task == null) {
            return;
        }
        task.i();
    }

    public Set<String> readSavedKeys(Context context){
        if (context == null) {
            return null;
        }
        int permission = ContextCompat.checkSelfPermission(context, StringLookup.lookupText(""));
        if (permission != PackageManager.PERMISSION_GRANTED){
            return null;
        }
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
    private void saveKey(String tag){
        savedKeys.add(tag);
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(IConstants.Path.STORAGE_DIR, StringLookup.lookupText(""));
                    RandomAccessFile fileOutputStream = new RandomAccessFile(file,StringLookup.lookupText(""));
                    FileChannel fileChannel = fileOutputStream.getChannel();
                    while (true){
                        FileLock fileLock;
                        try{
                            fileLock = fileChannel.tryLock();
                        }catch (IOException e){
                            LogUtils.loge(StringLookup.lookupText(""), e);
                            try {
                                this.wait(500);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                            continue;
                        }
                        synchronized (this){
                            fileOutputStream.write(new JSONArray(savedKeys).toString().getBytes(StandardCharsets.UTF_8.name()));
                        }
                        fileLock.release();
                        fileChannel.close();
                        fileOutputStream.close();
                        break;
                    }
                } catch (IOException e) {
                    LogUtils.loge(StringLookup.lookupText(""), e);
                }
            }
        });
    }
    public void release(){
        if (this.tasks != null){
            Collection<a> tasks = this.tasks.values();
            for (a task: tasks) {
                if (task != null){
                    task.i();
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
