/*
 * Tracks two states of ad APK downloads, each keyed by URL. For a running download it asks
 * FileDownloader about the URL and its default save path. For a download awaiting confirmation it
 * uses a shared set that ConfirmDownloadActivity fills and clears.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The state of ad APK downloads: running in FileDownloader, or waiting for the user to confirm. */
public final class DownloadHelper {

    /**
     * A synchronized set, so any thread can mark or check a URL. Marking a URL twice still leaves
     * one entry, and one clear removes it.
     */
    private static final Set<String> PENDING_CONFIRM = Collections.synchronizedSet(new HashSet<>());

    private DownloadHelper() {
    }

    /** Where the APK from url is saved (FileDownloader's default place). */
    public static String getFilePath(String url) {
        // The save path is derived from the URL alone, so the same URL always maps to the same
        // file.
        return FileDownloadUtils.getDefaultSaveFilePath(url);
    }

    public static boolean isDownloading(String url) {
        // True while FileDownloader reports one of its in-progress states for this URL and path,
        // and false once the download completes, fails or is unknown.
        return FileDownloadStatus.isIng(FileDownloader.getImpl().getStatus(url, getFilePath(url)));
    }

    public static boolean hasPendingConfirm(String url) {
        return PENDING_CONFIRM.contains(url);
    }

    public static void setPendingConfirm(String url, boolean pending) {
        // true adds the URL and false removes it. Removing a URL that is not there does nothing.
        if (pending) {
            PENDING_CONFIRM.add(url);
        } else {
            PENDING_CONFIRM.remove(url);
        }
    }
}
