/*
 * Caps how many ad loads, for one requestFrom value, may fall within a sliding time window.
 * onStart adds a platform-and-type key to pending, and onFinish removes it and appends the finish
 * time to timestamps. intercept returns 6 once the timestamps still inside the window plus the
 * pending loads reach limit. configure must set both windowSeconds and limit above zero, or every
 * hook does nothing.
 */
package unnamed;

import android.os.SystemClock;

import com.obraren.vipgift.StringLookup;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class FrequencyLimiter implements RequestInterceptor {
    /**
     * Finish times from SystemClock.elapsedRealtime, oldest first, so wall-clock changes do not
     * affect them and eviction only has to look at the head.
     */
    private LinkedList<Long> timestamps;
    /**
     * Keys for loads started but not finished; as a set, two concurrent loads with the same
     * platform and type count once.
     */
    private Set pending;
    private int limit;
    private int windowSeconds;
    private boolean enabled;

    public FrequencyLimiter() {
        this.windowSeconds = 0;
        this.limit = 0;
        this.pending = new HashSet();
        this.timestamps = new LinkedList();
        this.enabled = false;
    }

    public void configure(int windowSeconds, int limit) {
        this.windowSeconds = windowSeconds;
        this.limit = limit;
        this.enabled = windowSeconds > 0 && limit > 0;
        StringBuilder info = new StringBuilder();
        info.append(StringLookup.lookupText("")).append(windowSeconds).append(StringLookup.lookupText("")).append(limit).append(StringLookup.lookupText("")).append(StringLookup.lookupText(this.enabled ? "" : "")).append(StringLookup.lookupText(""));
        AdEventRouter.getInstance().handleEvent(StringLookup.lookupText(""), info.toString());
    }

    @Override
    public int intercept(String source, String requestFrom, String adType, boolean hasCached, boolean isHomeSplash) {
        if (!this.enabled) {
            return 0;
        }
        if (!StringLookup.lookupText("").equals(requestFrom)) {
            return 0;
        }
        // Cached ads skip the count entirely.
        if (hasCached) {
            return 0;
        }
        evictExpired();
        // Finished loads inside the window plus loads still in progress
        int currentCount = this.timestamps.size() + this.pending.size();
        StringBuffer info = new StringBuffer(StringLookup.lookupText(""));
        // Example: with windowSeconds 60 and limit 3, two finishes in the last minute plus one
        // pending load give 3, so the request is refused with 6.
        if (currentCount >= this.limit) {
            AdEventRouter.getInstance().handleEvent(StringLookup.lookupText(""), info.append(StringLookup.lookupText("")).toString());
            return 6;
        }
        AdEventRouter.getInstance().handleEvent(StringLookup.lookupText(""), info.toString());
        return 0;
    }

    @Override
    public void onStart(String adPlatform, String adType, String requestFrom) {
        if (!this.enabled || !StringLookup.lookupText("").equals(requestFrom)) {
            return;
        }
        this.pending.add(buildKey(adPlatform, adType));
    }

    @Override
    public void onFinish(String adPlatform, String adType, String requestFrom, int errorCode, String message) {
        if (!this.enabled || !StringLookup.lookupText("").equals(requestFrom)) {
            return;
        }
        // Only a finish that matches a recorded start adds a timestamp, so a finish without an
        // onStart never uses up the limit.
        if (this.pending.remove(buildKey(adPlatform, adType))) {
            this.timestamps.offer(SystemClock.elapsedRealtime());
        }
    }

    // Drops load timestamps that fall outside the time window
    private void evictExpired() {
        while (true) {
            Long oldest = this.timestamps.peekFirst();
            if (oldest == null) {
                return;
            }
            // Because the test is >=, a timestamp exactly windowSeconds old is already dropped.
            if (SystemClock.elapsedRealtime() - oldest.longValue() >= this.windowSeconds * 1000) {
                this.timestamps.poll();
            } else {
                return;
            }
        }
    }

    private String buildKey(String adPlatform, String adType) {
        return adPlatform + StringLookup.lookupText("") + adType;
    }
}
