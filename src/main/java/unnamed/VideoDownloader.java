/*
 * Downloads video files with FileDownloader into a subfolder of the app cache, naming each file
 * from its URL, and can pause and later resume all running downloads. Its methods share two static
 * lists: the tasks started and the tasks paused for later. The methods that touch these lists are
 * synchronized on the class, so callers on different threads do not interleave. saveActiveTasks
 * must come before restoreTasks; restoring alone finds nothing to resume.
 */
package unnamed;

import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;
import com.obraren.vipgift.StringLookup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频文件的下载、暂停与恢复
 */
class VideoDownloader {
	private static final String TAG = StringLookup.lookupText("");
	private static final String SUB_DIR = StringLookup.lookupText("");
	private static final List<BaseDownloadTask> activeTasks = new ArrayList<>();
	private static final List<SavedTask> savedTasks = new ArrayList<>();

	static String getCacheDir() {
		return SceneAdCore.getContext().getCacheDir().getAbsolutePath();
	}

	static String getDownloadDir() {
		return getCacheDir() + File.separator + SUB_DIR;
	}

	static String getFilePath(String fileName) {
		return getDownloadDir() + File.separator + fileName;
	}

	/**
	 * The name is the encoded URL plus the part of the URL from the last looked-up marker on, so
	 * the same URL always maps to the same file. An empty or null URL gives null.
	 */
	static String buildFileName(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String suffix = url.substring(url.lastIndexOf(StringLookup.lookupText("")));
		return EncodeUtils.encode(url) + suffix;
	}

	static String getDownloadPath(String url) {
		return getFilePath(buildFileName(url));
	}

	/**
	 * Only running tasks are paused and saved; the whole active list is cleared afterwards, so
	 * finished or idle tasks are no longer tracked.
	 */
	static synchronized void saveActiveTasks() {
		for (BaseDownloadTask task : activeTasks) {
			if (task.isRunning()) {
				task.pause();
				SavedTask savedTask = new SavedTask();
				savedTask.url = task.getUrl();
				// Only the file name is kept, because startDownload rebuilds the full path inside
				// the download folder.
				savedTask.fileName = new File(task.getPath()).getName();
				if (task instanceof DownloadTask) {
					DownloadTask downloadTask = (DownloadTask) task;
					if (downloadTask.getFinishListenerList() != null && downloadTask.getFinishListenerList().size() > 0) {
						// For tasks started here, the first finish listener is the wrapper added
						// in startDownload; it is held weakly, so it may be gone by the time
						// restoreTasks runs.
						savedTask.listener = new WeakReference<BaseDownloadTask.FinishListener>(downloadTask.getFinishListenerList().get(0));
					}
				}
				savedTasks.add(savedTask);
			}
		}
		activeTasks.clear();
	}

	static synchronized void restoreTasks() {
		for (SavedTask task : savedTasks) {
			// If the reference was cleared, the download restarts with no listener, so nobody is
			// told when it ends.
			BaseDownloadTask.FinishListener listener = task.listener != null ? task.listener.get() : null;
			LogUtils.logi(null,StringLookup.lookupText("") + task.url + StringLookup.lookupText("") + task.fileName);
			startDownload(task.url, task.fileName, listener);
		}
		savedTasks.clear();
	}

	static synchronized void startDownload(String url, String fileName, BaseDownloadTask.FinishListener listener) {
		BaseDownloadTask task = FileDownloader.getImpl().create(url);
		// Tracked before it starts so that saveActiveTasks can pause it at any moment afterwards.
		activeTasks.add(task);
		// The URL doubles as the tag shown in every log line. Failed attempts are retried up to 3
		// times, progress is reported at most once per second, and callbacks run on the download
		// thread instead of being posted to the main thread.
		task.setPath(getFilePath(fileName))//设置文件保存路径
				.setTag(url)
				.setSyncCallback(true)
				.setAutoRetryTimes(3)
				.setCallbackProgressMinInterval(1000)
				.addFinishListener(finishedTask -> {
					notifyOver(listener, finishedTask);
				})
				.setListener(new FileDownloadSampleListener() {
					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.logi(StringLookup.lookupText(""),StringLookup.lookupText("") + task.getTag() + StringLookup.lookupText("") + totalBytes + StringLookup.lookupText("") + soFarBytes);
                    }

					@Override
					protected void warn(BaseDownloadTask task) {
						LogUtils.logi(StringLookup.lookupText(""),StringLookup.lookupText("") + task.getTag() + StringLookup.lookupText(""));
					}

					@Override
					protected void completed(BaseDownloadTask task) {
                        LogUtils.logi(StringLookup.lookupText(""),StringLookup.lookupText("") + task.getTag() + StringLookup.lookupText(""));
                    }

					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						LogUtils.logi(StringLookup.lookupText(""),StringLookup.lookupText("") + task.getTag() + StringLookup.lookupText(""));
					}

					@Override
					protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
						LogUtils.logw(StringLookup.lookupText(""),StringLookup.lookupText("") + task.getTag() + StringLookup.lookupText("") + retryingTimes + StringLookup.lookupText("") + Thread.currentThread());
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						LogUtils.loge(StringLookup.lookupText(""),StringLookup.lookupText("") + task.getTag() + StringLookup.lookupText("") + e.getMessage());
						LogUtils.logw(StringLookup.lookupText(""),StringLookup.lookupText("") + task.getTag() + StringLookup.lookupText(""));
						if (listener != null) {
							listener.over(task);
						}
					}
				});
		task.start();
	}

	private static void notifyOver(BaseDownloadTask.FinishListener listener, BaseDownloadTask task) {
		if (listener != null) {
			listener.over(task);
		}
	}

	private static final class SavedTask {
		private String url;
		private String fileName;
		private WeakReference<BaseDownloadTask.FinishListener> listener;
	}
}
