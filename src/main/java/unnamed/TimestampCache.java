/*
 * Keeps a timestamp in memory and in preferences; setTimestamp writes both copies.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.vipgift.StringLookup;

/**
 * 记录时间戳缓存工具类
 *
 */
public class TimestampCache
{
	private long timestamp;
	private static final int CACHE_TIMEOUT_MS = 30000;
	private final PrefsHelper preferences;

	public void setTimestamp(long timestamp)
	{
		preferences.putLong(StringLookup.lookupText(""), timestamp);
		this.timestamp = timestamp;
	}


	public long getTimestamp()
	{
		// The age is measured from the timestamp value itself. A value more than 30000 ms old is
		// reloaded from preferences, so the initial 0 always reloads, while a value set 10 s ago
		// is returned from memory.
		if (System.currentTimeMillis() - timestamp > CACHE_TIMEOUT_MS) {
			timestamp = preferences.getLong(StringLookup.lookupText(""));
		}
		return timestamp;
	}


	public TimestampCache()
	{
		timestamp = 0;

        preferences = new PrefsHelper(SceneAdCore.getContext(), StringLookup.lookupText(""));
	}

	public long getCacheTimeout()
	{
		return CACHE_TIMEOUT_MS;
	}
}
