/*
 * Resolves a numeric channel string and caches it in a static field. It asks ChannelStore first;
 * if that gives nothing, it scans the installed APK's zip entries for a name with a given prefix,
 * splits that name and keeps the second piece only if it parses as an integer. The matched entry
 * name is cached on its own, so later calls skip the scan even when no entry was found.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.obraren.vipgift.StringLookup;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

	/**
	 * Cached result; an empty value counts as unresolved, so a call that ended with "" repeats the
	 * lookup on the next call.
	 */
	public static String channel;

	private static final String channelPrefix = StringLookup.lookupText("");

	private static String channelEntry;

	public static String getChannel(final Context context) {
		if (!TextUtils.isEmpty(channel))
			return channel;
		channel = ChannelStore.getChannel(context);
		if (TextUtils.isEmpty(channel)) {
			// 扫描文件
			if (channelEntry == null) {
				scanApkForChannel(context);
			}
			// Given an entry name that splits into two or more pieces such as "prefix" and "123",
			// the channel becomes "123"; one piece, or the "" left by a failed scan, gives "".
			String[] array = channelEntry.split(StringLookup.lookupText(""));
			channel = "";
			if (array.length >= 2) {
				channel = array[1];
			}
			// 检测是否是数字类型
			try {
				// Only integers survive: "abc" or "" fails to parse and the channel ends up "".
				Integer.parseInt(channel);
			} catch (Exception e) {
				channel = "";
			}

		}
		return channel;
	}


	/**
	 * 扫描文件
	 */
	private static synchronized void scanApkForChannel(Context context) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		String apkPath = appInfo.sourceDir;
		String entryPrefix = StringLookup.lookupText("");
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(apkPath);
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String name = entry.getName();
				if (name.startsWith(entryPrefix)) {
					// The loop has no break, so when several entries match, the last one in
					// enumeration order wins.
					channelEntry = name;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Setting "" here means getChannel never splits a null, even when the APK could not be
			// opened.
			if (channelEntry == null) {
				channelEntry = "";
			}
		}
	}
}
