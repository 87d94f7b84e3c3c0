/*
 * Writes HTTP request details to text files on external storage when debug mode is on: requests
 * taking at least 500 ms, and any response passed to logResponse, except for a fixed set of funid
 * values. Each log is written on a background thread into a folder named for today's date. Before
 * each write, the base folder is pruned to its three most recently modified entries. The file name
 * is built from the request path after the domain plus the time of day, with slashes replaced so
 * it stays one flat file.
 */
package com.obraren.business.crashreport;

import android.os.Environment;

import com.obraren.base.utils.FileUtils;
import com.obraren.base.utils.TimeManager;
import com.obraren.base.utils.date.DateStyle;
import com.obraren.base.utils.date.DateUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.obraren.vipgift.AppConfig;

public class RequestLogger {
    private static class InstanceHolder{
        private static final RequestLogger INSTANCE = new RequestLogger();
    }
    private RequestLogger(){}
    /**
     * Holder idiom: the instance is created when getInstance first loads InstanceHolder, and class
     * loading makes that happen once.
     */
    public static RequestLogger getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public static final int SLOW_THRESHOLD_MS = 500; // 耗时达到500毫秒即视为慢请求

    /**
     * Requests whose funid is in this set are never logged by either log method.
     */
    private static final Set<String> IGNORED_FUN_IDS = new HashSet<>();
    static {
        IGNORED_FUN_IDS.add("14001");
        IGNORED_FUN_IDS.add("40102");
        IGNORED_FUN_IDS.add("50124");
    }

    public void logSlowRequest(String requestUrl, String requestHeaders, JSONObject responseJson) {
        // A URL without funid= or without a later & yields null, which the set never contains, so
        // such requests are still logged.
        String funId = this.extractFunId(requestUrl);
        if (IGNORED_FUN_IDS.contains(funId)) {
            return;
        }

        // A missing costTime reads as 0. Example: 499 is skipped, while 500 or more is written
        // when debug is on.
        int costTime = responseJson.optInt("costTime");
        if (costTime >= SLOW_THRESHOLD_MS) {
            if (AppConfig.DebugEnabled) {
                String data = String.format("RequestUrl:\n%s\n\nRequestHeaders:\n%s\n\ntime:\n%s", requestUrl, requestHeaders, costTime);
                this.saveSlowLog(requestUrl, data);
            }
        }
    }

    public void logResponse(String requestUrl, String requestHeaders, JSONObject responseJson) {
        String funId = this.extractFunId(requestUrl);
        if (IGNORED_FUN_IDS.contains(funId)) {
            return;
        }

        if (AppConfig.DebugEnabled) {
            String data = String.format("RequestUrl:\n%s\n\nRequestHeaders:\n%s\n\nResponse:\n%s", requestUrl, requestHeaders, responseJson.toString());
            this.saveErrorLog(requestUrl, data);
        }
    }

    public void saveSlowLog(String url, String data) {
        this.writeLogFile("慢", url, data);
    }

    public void saveErrorLog(String url, String data) {
        this.writeLogFile("错", url, data);
    }

    private String extractFunId(String url) {
        String key = "funid=";
        int start = url.indexOf(key);
        // 参数值截止到 funid= 之后的第一个 &
        int end = start != -1 ? url.indexOf("&", start) : -1;
        boolean found = start != -1 && end != -1;

        if (found) {
            // Example: ...?funid=14001&page=2 returns 14001, the text between the end of funid=
            // and the following &.
            return url.substring(start + key.length(), end);
        } else {
            return null;
        }
    }

    private String buildLogPath(String prefixPath, String requestUrl) {
        String domainEnd = ".com/";
        int pathStart = requestUrl.indexOf(domainEnd);

        if (pathStart != -1 && requestUrl.indexOf("&") != -1) {
            return prefixPath + "/" + requestUrl.substring(pathStart + domainEnd.length(), requestUrl.indexOf("&"));
        } else {
            return prefixPath + "/" + requestUrl;
        }
    }

    private void writeLogFile(final String prefixPath, final String requestUrl, final String data) {
        // 创建一个新的 子线程话
        ExecutorService executorService = Executors.newCachedThreadPool();
        // The file work runs off the caller's thread, so the calling method returns before the
        // file exists.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String logPath = buildLogPath(prefixPath, requestUrl);
                // 先判断今天有没有这个日志文件夹，
                String today = DateUtils.formatDate(new Date(TimeManager.getInstance().currentTimeMillis()), DateStyle.YYYY_MM_DD);
                String todayPath = prepareLogDir(today);

                if (todayPath != null) {
                    logPath = String.format("%s/%s.txt", logPath, DateUtils.formatDate(new Date(System.currentTimeMillis()), DateStyle.HH_MM_SS_MERGE));
                    // Replacing every slash turns prefix, URL path and time into one file name
                    // directly inside today's folder.
                    logPath = String.format("%s/%s", todayPath, sanitizeFileName(logPath));

                    FileUtils.writeString(logPath, data, false);
                }
            }
        });
    }

    private String sanitizeFileName(String path) {
        return path.replaceAll("/", "]");
    }

    private String prepareLogDir(String today) {
        String logDir = String.format("%s/vipgift/http", Environment.getExternalStorageDirectory());
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        File[] files = file.listFiles();
        // listFiles gives null when the folder cannot be listed, and then nothing is written.
        if (files == null) {
            return null;
        }

        String filePath = null;
        // 只保留最近修改的3个目录
        if (true) {
            // Sorted oldest first by modification time, so the loop deletes from the front.
            // Example: with 5 entries, indices 0 and 1 are deleted and the 3 newest are kept.
            Arrays.sort(files, new Comparator(){
                @Override
                public int compare(Object o, Object o2) {
                    return compareByModified((File)o, (File)o2);
                }
                public int compareByModified(File f1, File f2){
                    long diff = f1.lastModified() - f2.lastModified();
                    if(diff > 0){
                        return 1;
                    }else if(diff == 0){
                        return 0;
                    }else{
                        return -1;
                    }
                }
            });

            int len = files.length;
            int itemsLeft = 3;

            if (len > itemsLeft) {
                for (int i=0; i<len-itemsLeft; i++) {
                    filePath = files[i].getAbsolutePath();
                    FileUtils.delete(filePath);
                }
            }
        }

        // Pruning runs before today's folder is created, so afterwards there can be four entries.
        // The same path is returned whether or not mkdirs succeeds.
        File todayFile = new File(logDir + "/" + today);
        if (!todayFile.exists() && todayFile.mkdirs()) {
            return todayFile.getAbsolutePath();
        } else {
            return todayFile.getAbsolutePath();
        }
    }
}
