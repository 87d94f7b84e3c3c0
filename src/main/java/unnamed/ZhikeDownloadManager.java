/*
 * A process-wide singleton that downloads the apps promoted by ads and keeps one ZhikeDownloadBean
 * per download URL. startDownloadNotify records the bean, then registers the download listener and
 * the broadcast receiver, once per process. After that, the listener rebuilds or cancels the URL's
 * notification and hands finished files to the install reminder. The receiver handles taps on the
 * notification button by pausing or resuming the download. startBatchDownload chains downloads one
 * at a time through a finish listener, and trackAdEvent reports each step.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.AdPlanDto;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.ZhikeAdInfo;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.DownloadPackageRecorder;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.ZhikeDownloadBean;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.ZhikeDownloader;
import com.obraren.sceneadsdk.adcore.installReminder.InstallReminderManager;
import com.obraren.sceneadsdk.adcore.installReminder.data.InstallAppData;
import com.obraren.sceneadsdk.adcore.utils.common.SizeUtils;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ZhikeDownloadManager {

	/**
	 * This is volatile so that the double-checked locking in getInstance never hands another
	 * thread a partly built instance.
	 */
	private static volatile ZhikeDownloadManager instance = null;

	private static final String downloadAction = StringLookup.lookupText("");
	private static final String downloadExtraKey = StringLookup.lookupText("");

	/**
	 * Holds the URLs that were added with notify set. showNotification posts nothing for any other
	 * URL. It is written and read under the downloadBeans lock.
	 */
	private Set<String> notifiedKeys = new HashSet<>();

	/**
	 * Set after the first registration so that later starts skip adding the listener and receiver
	 * again.
	 */
	private volatile boolean registered;

	/**
	 * Maps each download URL to its bean. Entries are only added, so the first addDownload for a
	 * URL fixes its name and package. Its monitor is the lock shared with notifiedKeys.
	 */
	private final Map<String, ZhikeDownloadBean> downloadBeans = new HashMap<>();


	/**
	 * Receives ZhikeDownloader events once registerDownloadReceiver has run. Every handler looks
	 * up the bean by key and does nothing further when that key is unknown.
	 */
	private DownloadCallback2 downloadListener = new DownloadCallback2() {

		@Override
		public void onDownloadStart(String key) {
			showNotification(key);

			ZhikeDownloadBean downloadBean = downloadBeans.get(key);
			if (downloadBean != null) {
				onInstallFinished(StringLookup.lookupText(""), downloadBean.getPackageName());
			}
		}

		@Override
		public void onDownloadProgress(String key, int percent, long speed) {
			synchronized (downloadBeans) {
				ZhikeDownloadBean downloadBean = downloadBeans.get(key);
				if (downloadBean != null) {
					// Progress events rebuild the notification at most once per second for each
					// download. For example, events 0.4 s and 0.9 s after the last rebuild are
					// skipped; one at 1.2 s rebuilds and resets the timestamp.
					if (System.currentTimeMillis() - downloadBean.getLastUpdateTime() > 1000) {
						showNotification(key);
						downloadBean.setLastUpdateTime(System.currentTimeMillis());
					}
				}
			}
		}

		@Override
		public void onDownloadComplete(String key) {
			// The progress entry is removed first, so a finished download leaves no notification
			// behind while installation is handled.
			cancelNotification(key);
			ZhikeDownloadBean downloadBean = downloadBeans.get(key);
			if (downloadBean != null) {
				onInstallFinished(StringLookup.lookupText(""), downloadBean.getPackageName());

				InstallAppData installReminderData = new InstallAppData();
				installReminderData.setAdSource(StringLookup.lookupText(""));
				installReminderData.setPackageName(downloadBean.getPackageName());
				// Hands the downloaded file to the install reminder, using the same path that is
				// checked for existence below.
				installReminderData.setFilePath(ZhikeDownloader.getFilePath(downloadBean.getDownloadUrl()));
				InstallReminderManager.getInstance().scan(installReminderData);

				File file = new File(ZhikeDownloader.getFilePath(downloadBean.getDownloadUrl()));
				// onInstallStarted is reported only when the downloaded file is present on disk as
				// a regular file.
				if (context != null && file.exists() && file.isFile()) {
					onInstallStarted(StringLookup.lookupText(""), downloadBean.getPackageName());
				}
			}
		}

		@Override
		public void onDownloadPause(String key) {
			cancelNotification(key);
			ZhikeDownloadBean downloadBean = downloadBeans.get(key);
			if (downloadBean != null) {
				onInstallFinished(StringLookup.lookupText(""), downloadBean.getPackageName());
			}
		}

		@Override
		public void onDownloadError(String key) {
			// Unlike pause and completion, an error rebuilds the notification instead of removing
			// it.
			showNotification(key);
			ZhikeDownloadBean downloadBean = downloadBeans.get(key);
			if (downloadBean != null) {
				onInstallFinished(StringLookup.lookupText(""), downloadBean.getPackageName());
			}
		}
	};

	private final Context context;

	private ZhikeDownloadManager(Context context) {
		// Keeping the application context stops the singleton from holding on to an Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static ZhikeDownloadManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ZhikeDownloadManager.class) {
				if (instance == null) {
					instance = new ZhikeDownloadManager(context);
				}
			}
		}


		return instance;
	}


	/**
	 * This is fixed when the instance is built, so every download notification shows the same
	 * timestamp.
	 */
	private long startTime = System.currentTimeMillis();

	/**
	 * Builds a fresh custom notification for one download on every call. It returns without
	 * posting when the key was not opted in or has no bean. The layout shows the app name, the
	 * so-far and total bytes formatted to one decimal, the progress bar, and a pause button whose
	 * labels swap when the download is paused.
	 */
	private void showNotification(String key) {
		synchronized (downloadBeans) {

			if (!notifiedKeys.contains(key)) {
				return;
			}

			ZhikeDownloadBean downloadBean = downloadBeans.get(key);
			if (downloadBean == null) {
				return;
			}
			try {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context, StringLookup.lookupText(""));
				RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.sceneadsdk_zhike_download_notification_layout);
				builder.setAutoCancel(false).setCustomContentView(contentView)
						.setWhen(startTime)
						.setOngoing(false)
						.setAutoCancel(true)
						.setChannelId(StringLookup.lookupText(""))
						.setSmallIcon(android.R.drawable.stat_sys_download);

				contentView.setTextViewText(R.id.download_name, downloadBean.getAppName());
				long total = ZhikeDownloader.getTotalBytes(key);
				long current = ZhikeDownloader.getSoFarBytes(key);
				contentView.setTextViewText(R.id.download_size_info, String.format(
						StringLookup.lookupText(""),
						SizeUtils.formatFileSize(current, 1),
						SizeUtils.formatFileSize(total, 1)));

				int percent = ZhikeDownloader.getProgress(key);

				// The bar's maximum is 100, so the downloader's percent is used directly as its
				// position.
				contentView.setProgressBar(R.id.download_notification_progressbar, 100, percent, false);

				int status = ZhikeDownloader.getStatus(key);

				String pauseText = StringLookup.lookupText("");
				String resumeText = StringLookup.lookupText("");

				// A paused download gets the other pair of labels, so the same button reads as
				// resume.
				if (status == FileDownloadStatus.paused) {
					pauseText = StringLookup.lookupText("");
					resumeText = StringLookup.lookupText("");
				}

				contentView.setTextViewText(R.id.download_state, resumeText);

				contentView.setTextViewText(R.id.pause_btn, pauseText);

				contentView.setOnClickPendingIntent(R.id.pause_btn, createNotificationIntent(key));

				Notification notification = builder.build();

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringLookup.lookupText(""));
				// Channels exist only from Android O onward. The channel is created with low
				// importance and no vibration before every notify.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					NotificationChannel channel = new NotificationChannel(StringLookup.lookupText(""),
							StringLookup.lookupText(""), NotificationManager.IMPORTANCE_LOW);
					channel.enableVibration(false);
					notificationManager.createNotificationChannel(channel);
				}

				// The downloader's id for the key is used, so each rebuild replaces the same entry
				// and cancelNotification removes it.
				int notificationId = ZhikeDownloader.getDownloadId(key);
				notificationManager.notify(notificationId,
						notification);
				PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void cancelNotification(String key) {
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringLookup.lookupText(""));
			int notificationId = ZhikeDownloader.getDownloadId(key);
			notificationManager.cancel(notificationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the broadcast that the notification's pause button sends. It carries the download key
	 * and this package as its category, matching the receiver's filter. The request code is the
	 * download id shifted right by two, so id 40 gives 10. FLAG_UPDATE_CURRENT refreshes the
	 * extras of an existing PendingIntent that has the same request code.
	 */
	private PendingIntent createNotificationIntent(String key) {
		Intent intent = new Intent();
		intent.putExtra(downloadExtraKey, key);
		intent.setAction(downloadAction);
		intent.addCategory(context.getPackageName());
		int notificationId = ZhikeDownloader.getDownloadId(key);
		notificationId = notificationId >> 2;


		// Analytics hooks wrap the getBroadcast call and receive the same arguments.
		PushAutoTrackHelper.hookIntentGetBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;

	}

	/**
	 * Adds the download listener and the button receiver together, so notification updates and
	 * button taps are both live from the first start onward.
	 */
	private void registerDownloadReceiver() {
		if (!registered) {

			ZhikeDownloader.getInstance(context).addListener(downloadListener);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(downloadAction);
			intentFilter.addCategory(context.getPackageName());
			context.registerReceiver(downloadReceiver, intentFilter);
			registered = true;
		}
	}

	/**
	 * Toggles the download named in the tapped notification. A paused download is resumed through
	 * startDownload; the bean keeps the name and package from its first start because addDownload
	 * ignores a known URL. Any other status is paused and the notification is redrawn.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if (intent == null || intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals(StringLookup.lookupText(""))) {
				String key = intent.getStringExtra(StringLookup.lookupText(""));
				if (!TextUtils.isEmpty(key)) {
					boolean isPaused = ZhikeDownloader.getStatus(key) == FileDownloadStatus.paused;
					if (isPaused) {
						startDownload(key, null, null);
					} else {
						// 需要暂停，找到对应的key，然后暂停
						ZhikeDownloader.getInstance(context).pause(key);
						showNotification(key);
					}
				}
			}
		}

	};

	/**
	 * Ad plans keyed by package name, filled by putAdPlan and read by launchIfInstalled.
	 */
	private Map<String, AdPlanDto> adPlans = new ConcurrentHashMap<>();

	/**
	 * Registers a URL once. A repeat call returns before touching notifiedKeys, so it cannot
	 * switch notifications on for a URL that is already known. The package is recorded outside the
	 * lock, and only on the first registration.
	 */
	private void addDownload(String url, String appName, String packageName, boolean notify) {
		synchronized (downloadBeans) {

			if (downloadBeans.containsKey(url)) {
				return;
			}

			ZhikeDownloadBean adDownload = new ZhikeDownloadBean(url, appName, packageName);
			downloadBeans.put(url, adDownload);

			if (notify) {
				this.notifiedKeys.add(url);
			}
		}
		DownloadPackageRecorder.getInstance().record(packageName);

	}

	/**
	 * Takes the package before the app name, unlike startDownloadNotify, and never enables the
	 * notification.
	 */
	public void startDownload(String url, String packageName, String appName) {
		startDownloadNotify(url, appName, packageName, false);

	}

	/**
	 * The bean and the listener are set up before anything starts, so the first download events
	 * find them. After that the call either launches an installed app, installs a file that is
	 * already downloaded and hands it to the install reminder, or starts a new download and shows
	 * a toast.
	 */
	public void startDownloadNotify(String url, String appName, String packageName, boolean notify) {
		LogUtils.logi(null, StringLookup.lookupText("") + packageName + StringLookup.lookupText("") + url);
		addDownload(url, appName, packageName, notify);
		registerDownloadReceiver();
		if (AppUtils.isAppInstalled(context, packageName)) {
			AppUtils.launchApp(context, packageName);

			onInstallFinished(StringLookup.lookupText(""), packageName);
			return;

		}

		if (ZhikeDownloader.isDownloaded(url)) {
			File file = new File(ZhikeDownloader.getFilePath(url));

			AppUtils.installApk(context, file);
			onInstallStarted(StringLookup.lookupText(""), packageName);

			InstallAppData installReminderData = new InstallAppData();
			installReminderData.setAdSource(StringLookup.lookupText(""));
			installReminderData.setPackageName(packageName);
			installReminderData.setFilePath(ZhikeDownloader.getFilePath(url));

			InstallReminderManager.getInstance().scan(installReminderData);
			return;
		}


		ZhikeDownloader.getInstance(context).start(url, appName, false);

		ToastUtils.makeToast(context, StringLookup.lookupText(""), Toast.LENGTH_SHORT).show();
	}


	/**
	 * Picks up to max items from the list, skipping URLs that already have a bean and apps that
	 * are installed or already downloaded. With five items, max 2 and the second already
	 * installed, it picks the first and third. These URLs never get a bean, so downloadListener
	 * ignores their events.
	 */
	public void startBatchDownload(final List<ZhikeAdInfo> list, final int max) {

		final List<ZhikeAdInfo> limitedList = new ArrayList<>();

		StringBuilder allInfo = new StringBuilder();
		StringBuilder downloadInfo = new StringBuilder();
		for (ZhikeAdInfo item : list) {

			allInfo.append(StringLookup.lookupText("")).append(item.getPackageName()).append(StringLookup.lookupText(""));

			if (limitedList.size() < max && !downloadBeans.containsKey(item.getDownloadUrl()) && !AppUtils.isAppInstalled(context, item.getPackageName()) && !ZhikeDownloader.isDownloaded(item.getDownloadUrl())) {
				limitedList.add(item);
				downloadInfo.append(StringLookup.lookupText("")).append(item.getPackageName()).append(StringLookup.lookupText("")).append(item.getDownloadUrl()).append(StringLookup.lookupText(""));
			} else {
				LogUtils.logw(null, StringLookup.lookupText("") + item.getPackageName());
			}
		}
		LogUtils.logw(null, StringLookup.lookupText("") + max + StringLookup.lookupText("") + allInfo.toString());

		// Also covers a max of zero or less, since nothing can be picked then.
		if (limitedList.size() == 0) {
			LogUtils.logw(null, StringLookup.lookupText(""));
			return;
		}

		LogUtils.logi(null, StringLookup.lookupText("") + limitedList.size() + StringLookup.lookupText("") + downloadInfo.toString());


		// Runs the picked downloads one after another. index always names the item whose task just
		// finished. Each finish reports an event for that item, advances index and starts the next
		// download with this same listener, so a failed item does not stop the chain.
		BaseDownloadTask.FinishListener listener = new BaseDownloadTask.FinishListener() {
			private int index = 0;

			@Override
			public void over(BaseDownloadTask task) {
				task.c(this);
				task.setListener(null);
				// The result of this check on the finished task decides which of the two events is
				// reported for the item.
				if (task.e(999) != null) {
					LogUtils.loge(null, StringLookup.lookupText("") + index + StringLookup.lookupText("") + task.G() + StringLookup.lookupText("") + task.p());


					ZhikeAdInfo item = limitedList.get(index);

					trackAdEvent(StringLookup.lookupText(""), item);

				} else {
					LogUtils.logi(null, StringLookup.lookupText("") + index + StringLookup.lookupText("") + task.G() + StringLookup.lookupText("") + task.p());
					ZhikeAdInfo item = limitedList.get(index);
					trackAdEvent(StringLookup.lookupText(""), item);
				}

				index++;
				if (index < limitedList.size()) {
					ZhikeAdInfo item = limitedList.get(index);
					LogUtils.logi(null, StringLookup.lookupText("") + index + StringLookup.lookupText("") + item.getPackageName() + StringLookup.lookupText("") + item.getDownloadUrl());

					trackAdEvent(StringLookup.lookupText(""), item);
					ZhikeDownloader.getInstance(context).startWithFinishListener(item.getDownloadUrl(), item.getPackageName(), this);

				} else {
					LogUtils.logi(null, StringLookup.lookupText("") + index + StringLookup.lookupText(""));
				}


			}
		};
		// limitedList has at least one item here, because the empty case returned above.
		ZhikeAdInfo item = limitedList.get(0);

		LogUtils.logi(null, StringLookup.lookupText("") + item.getPackageName() + StringLookup.lookupText("") + item.getDownloadUrl());

		ZhikeDownloader.getInstance(context).startWithFinishListener(item.getDownloadUrl(), item.getPackageName(), listener);

	}

	public void putAdPlan(String packageName, AdPlanDto adPlanDto) {
		adPlans.put(packageName, adPlanDto);
	}

	/**
	 * Returns true and reports onInstallStarted only when putAdPlan stored a plan for the package.
	 * It does not check whether the app is installed and does not launch it.
	 */
	public boolean launchIfInstalled(String packageName) {
		AdPlanDto adPlanDto = adPlans.get(packageName);
		if (adPlanDto != null) {
			onInstallStarted(StringLookup.lookupText(""), packageName);
			return true;
		}
		return false;
	}

	/**
	 * Sends the event name and package name as extras with a load report for the item's ad id. Any
	 * exception is dropped, so reporting never interrupts a batch download.
	 */
	public void trackAdEvent(String event, ZhikeAdInfo item) {
		try {
			Map<String, Object> ext = new HashMap<>();
			ext.put(StringLookup.lookupText(""), event);
			ext.put(StringLookup.lookupText(""), item.getPackageName());
			AdStatisticsReporter.getInstance(context).reportLoad(String.valueOf(item.getAdId()), item.getAdType(), item.getAdPosition(), ext);
		} catch (Exception ignore) {
		}
	}

	public void onInstallStarted(String adSource, String packageName) {
	}

	public void onInstallFinished(String adSource, String packageName) {
	}

}
