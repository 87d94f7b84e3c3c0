package unnamed;

import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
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
class DownloadManager2 {
	private static final String TAG = StringLookup.decode("");
	private static final String SUB_DIR = StringLookup.decode("");
	private static final List<com.liulishuo.filedownloader.a> activeTasks = new ArrayList<>();
	private static final List<SavedTask> savedTasks = new ArrayList<>();

	static String getCacheDir2() {
		return SceneAdCore.getContext().getCacheDir().getAbsolutePath();
	}

	static String getDownloadDir() {
		return getCacheDir2() + File.separator + SUB_DIR;
	}

	static String getFilePath(String fileName) {
		return getDownloadDir() + File.separator + fileName;
	}

	static String buildFileName(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String suffix = url.substring(url.lastIndexOf(StringLookup.decode("")));
		return EncodeUtils.encode(url) + suffix;
	}

	static String getDownloadPath(String url) {
		return getFilePath(buildFileName(url));
	}

	static synchronized void saveActiveTasks() {
		for (com.liulishuo.filedownloader.a task : activeTasks) {
			if (task.f()) {
				task.i();
				SavedTask sTask = new SavedTask();
				sTask.url = task.m();
				sTask.fileName = new File(task.p()).getName();
				if (task instanceof com.liulishuo.filedownloader.d) {
					com.liulishuo.filedownloader.d taskEx = (com.liulishuo.filedownloader.d) task;
					if (taskEx.ad() != null && taskEx.ad().size() > 0) {
						sTask.listener = new WeakReference<com.liulishuo.filedownloader.a.a_2>((com.liulishuo.filedownloader.a.a_2) taskEx.ad().get(0));
					}
				}
				savedTasks.add(sTask);
			}
		}
		activeTasks.clear();
	}

	static synchronized void restoreTasks() {
		for (SavedTask task : savedTasks) {
			com.liulishuo.filedownloader.a.a_2 listener = task.listener != null ? task.listener.get() : null;
			LogUtils.logi(null,StringLookup.decode("") + task.url + StringLookup.decode("") + task.fileName);
			startDownload(task.url, task.fileName, listener);
		}
		savedTasks.clear();
	}

	static synchronized void startDownload(String url, String fileName, com.liulishuo.filedownloader.a.a_2 listener) {
		com.liulishuo.filedownloader.a task = com.liulishuo.filedownloader.v.a().a(url);
		activeTasks.add(task);
		task.a(getFilePath(fileName))//设置文件保存路径
				.a((Object) url)
				.b(true)
				.d(3)
				.c(1000)
				.b(t -> {
					notifyOver(listener, t);
				})
				.a(new com.liulishuo.filedownloader.q() {
					@Override
					protected void b(com.liulishuo.filedownloader.a task, int soFarBytes, int totalBytes) {
                        LogUtils.logi(StringLookup.decode(""),StringLookup.decode("") + task.G() + StringLookup.decode("") + totalBytes + StringLookup.decode("") + soFarBytes);
                    }

					@Override
					protected void d(com.liulishuo.filedownloader.a task) {
						LogUtils.logi(StringLookup.decode(""),StringLookup.decode("") + task.G() + StringLookup.decode(""));
					}

					@Override
					protected void c(com.liulishuo.filedownloader.a task) {
                        LogUtils.logi(StringLookup.decode(""),StringLookup.decode("") + task.G() + StringLookup.decode(""));
                    }

					@Override
					protected void c(com.liulishuo.filedownloader.a task, int soFarBytes, int totalBytes) {
						LogUtils.logi(StringLookup.decode(""),StringLookup.decode("") + task.G() + StringLookup.decode(""));
					}

					@Override
					protected void a(com.liulishuo.filedownloader.a task, Throwable e, int retryingTimes, int soFarBytes) {
						LogUtils.logw(StringLookup.decode(""),StringLookup.decode("") + task.G() + StringLookup.decode("") + retryingTimes + StringLookup.decode("") + Thread.currentThread());
					}

					@Override
					protected void a(com.liulishuo.filedownloader.a task, Throwable e) {
						LogUtils.loge(StringLookup.decode(""),StringLookup.decode("") + task.G() + StringLookup.decode("") + e.getMessage());
						LogUtils.logw(StringLookup.decode(""),StringLookup.decode("") + task.G() + StringLookup.decode(""));
						if (listener != null) {
							listener.over(task);
						}
					}
				});
		task.h();
	}

	private static void notifyOver(com.liulishuo.filedownloader.a.a_2 listener, com.liulishuo.filedownloader.a task) {
		if (listener != null) {
			listener.over(task);
		}
	}

	private static final class SavedTask {
		private String url;
		private String fileName;
		private WeakReference<com.liulishuo.filedownloader.a.a_2> listener;
	}
}
