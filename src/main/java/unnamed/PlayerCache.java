/*
 * Keeps a process-wide map of MediaPlayer instances, keyed by source path, that are being prepared
 * ahead of use, and passes video file caching to VideoDownloader. preparePlayer creates a
 * BufferedMediaPlayer, starts asynchronous preparation and stores the player; a consumer later
 * removes it with takePlayer and then owns it. A delayed task on the UI thread takes and releases
 * any player still in the map after TIMEOUT_MS. getInstance creates the instance lazily, and it
 * holds one cache directory under the app cache dir.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放以及缓存控制
 */
public class PlayerCache {
	public static final String TAG = StringLookup.lookupText("");
	/**
	 * 5 * 60 * 1000 = 300000 ms, so an unclaimed prepared player is released after five minutes.
	 */
	public static final int TIMEOUT_MS = 5 * 60 * 1000;
	private static PlayerCache instance;

	private Map<String, MediaPlayer> players;
	private File cacheDir;

	/**
	 * The instance is created lazily; the context from the first call sets the cache directory,
	 * and contexts passed on later calls are ignored.
	 */
	public static PlayerCache getInstance(Context context) {
		if (instance == null) {
			instance = new PlayerCache(context);
		}
		return instance;
	}

	private PlayerCache(Context context) {
		super();
		String cacheDirPath = context.getCacheDir().getAbsolutePath();
		cacheDir = new File(cacheDirPath, StringLookup.lookupText(""));
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		players = new HashMap<>();
	}

	public boolean hasPlayer(String url) {
		return players.containsKey(url);
	}

	/**
	 * Checks the path VideoDownloader computes for the URL; a file that exists but cannot be read
	 * counts as not cached.
	 */
	public boolean isCached(String url) {
		String fileName = VideoDownloader.getDownloadPath(url);
		File file = new File(fileName);
		return file.exists() && file.canRead();
	}

	public String getCachePath(String url) {
		return VideoDownloader.getDownloadPath(url);
	}

	/**
	 * 暂停缓存
	 */
	public void pauseAll() {
		LogUtils.logw(null,StringLookup.lookupText(""));
		VideoDownloader.saveActiveTasks();
	}

	/**
	 * 恢复缓存
	 */
	public void resumeAll() {
		LogUtils.logw(null,StringLookup.lookupText(""));
		VideoDownloader.restoreTasks();
	}

	/**
	 * 初始化 MediaPlayer
	 */
	public void preparePlayer(Context context, String path) {
		// BufferedMediaPlayer keeps the prepared callback, which may fire before the taker sets
		// its listener, and replays it at that point.
		MediaPlayer player = new BufferedMediaPlayer();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 设置声音输出流
			AudioAttributes.Builder builder = new AudioAttributes.Builder();
			builder.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE);
			player.setAudioAttributes(builder.build());
		} else {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		// ready stays false if setDataSource throws IOException; the player is then released and
		// never stored.
		boolean ready = false;
		try {
			Uri uri = Uri.parse(path);
			Log.i(null, StringLookup.lookupText("")+uri);
			player.setDataSource(context, uri);
			ready = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The player is stored after prepareAsync. A second call with the same path replaces the
		// map entry.
		if (ready) {
			player.prepareAsync();
			players.put(path, player);
			ThreadHelper.runOnUiDelayed(new ExpiryTask(path), TIMEOUT_MS);
		} else {
			player.release();
		}
	}

	/**
	 * 获取播放实例
	 */
	public MediaPlayer takePlayer(String url) {
		// Removing the entry hands ownership to the caller, so the expiry task no longer finds the
		// player and does not release one that is in use.
		if (players.containsKey(url)) {
			return players.remove(url);
		}
		return null;
	}

	/**
	 * 移除播放实例
	 */
	public void removePlayer(String url) {
		// Drops the entry without releasing the player.
		players.remove(url);
	}

	/**
	 * 开启下载
	 */
	public void download(String url) {
		LogUtils.logi(null,StringLookup.lookupText("") + url);
		VideoDownloader.startDownload(url, VideoDownloader.buildFileName(url), PlayerCache::onTaskDone);
	}

	private static void onTaskDone(com.liulishuo.filedownloader.BaseDownloadTask task) {

	}

	/**
	 * 回收播放实例
	 */
	private final class ExpiryTask implements Runnable {
		private final String url;

		public ExpiryTask(String url) {
			this.url = url;
			LogUtils.logi(null,StringLookup.lookupText(""));
		}

		/**
		 * One task is scheduled per stored player; it releases the player only if the player is
		 * still in the map, meaning nobody took it.
		 */
		@Override
		public void run() {
			LogUtils.logi(null,StringLookup.lookupText(""));
			MediaPlayer player = takePlayer(url);
			if (player != null) {
				player.release();
			}
		}
	}

}
