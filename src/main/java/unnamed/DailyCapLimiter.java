/*
 * Blocks some requests for listed ad types once a load of that type has ended with one specific
 * error code and message. onFinish records an ad type in countedKeys when that error arrives and
 * drops it on any other outcome; for a type still recorded, intercept then returns 5 with a chance
 * of maxPercent in 100, otherwise 0. Both paths first clear the record when the day of month
 * changes, and both consider only requests whose requestFrom matches a looked-up string. configure
 * must be called with a non-empty list to turn it on.
 */
package unnamed;

import android.text.TextUtils;

import com.obraren.vipgift.StringLookup;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class DailyCapLimiter implements RequestInterceptor {
    /**
     * Paired with targetMessage; a finished load counts only when both match exactly.
     */
    private final int targetErrorCode = 20001;
    private final String targetMessage = StringLookup.lookupText("");
    private int maxPercent;
    private int lastDay = -1;
    /**
     * Ad types whose latest load today ended with the target error; as a HashSet it holds each
     * type at most once.
     */
    private Set<String> countedKeys = new HashSet();
    private boolean enabled = false;
    private List<String> allowedKeys;

    public void configure(int maxPercent, List<String> allowedKeys) {
        this.maxPercent = maxPercent;
        this.allowedKeys = allowedKeys;
        // A null or empty list leaves the limiter off, so intercept returns 0 and onFinish does
        // nothing.
        this.enabled = allowedKeys != null && allowedKeys.size() > 0;
        String targetAdTypes = allowedKeys != null ? allowedKeys.toString() : StringLookup.lookupText("");
        StringBuilder info = new StringBuilder();
        info.append(StringLookup.lookupText("")).append(maxPercent).append(StringLookup.lookupText("")).append(targetAdTypes).append(StringLookup.lookupText("")).append(StringLookup.lookupText(this.enabled ? "" : "")).append(StringLookup.lookupText(""));
        AdEventRouter.getInstance().handleEvent(StringLookup.lookupText(""), info.toString());
    }

    @Override
    public int intercept(String adPlatform, String requestFrom, String adType, boolean hasCached, boolean isHomeSplash) {
        if (!this.enabled) {
            return 0;
        }
        if (!StringLookup.lookupText("").equals(requestFrom)) {
            return 0;
        }
        // Cached ads, home splash requests and types outside allowedKeys pass through before the
        // day reset runs.
        if (hasCached || isHomeSplash || TextUtils.isEmpty(adType) || this.allowedKeys == null || !this.allowedKeys.contains(adType)) {
            return 0;
        }
        resetIfNewDay();
        String adKey = toKey(adType);
        if (this.countedKeys.contains(adKey)) {
            // nextInt(100) gives 0 to 99, so maxPercent 30 blocks on values 0 to 29, that is 30
            // times in 100; 100 or more always blocks, and 0 or less never does.
            if (new Random().nextInt(100) < this.maxPercent) {
                String strategy = StringLookup.lookupText("") + adPlatform;
                AdEventRouter.getInstance().handleEvent(StringLookup.lookupText(""), strategy);
                return 5;
            }
            String normalChance = StringLookup.lookupText("") + adPlatform;
            AdEventRouter.getInstance().handleEvent(StringLookup.lookupText(""), normalChance);
        }
        return 0;
    }

    @Override
    public void onStart(String adPlatform, String adType, String requestFrom) {
    }

    @Override
    public void onFinish(String adPlatform, String adType, String requestFrom, int errorCode, String message) {
        if (!this.enabled || !StringLookup.lookupText("").equals(requestFrom)) {
            return;
        }
        resetIfNewDay();
        if (errorCode == this.targetErrorCode && this.targetMessage.equals(message)) {
            String adKey = toKey(adType);
            // add returns false for a type already held, so the event fires only on the first
            // match.
            if (this.countedKeys.add(adKey)) {
                String info = StringLookup.lookupText("") + adType + "   " + adPlatform;
                AdEventRouter.getInstance().handleEvent(StringLookup.lookupText(""), info);
            }
        } else {
            String adKey = toKey(adType);
            // Any other result clears the type, so one load that ends differently lifts the block.
            if (this.countedKeys.remove(adKey)) {
                String info = StringLookup.lookupText("") + adType + "   " + adPlatform + errorCode + "  " + message;
                AdEventRouter.getInstance().handleEvent(StringLookup.lookupText(""), info);
            }
        }
    }

    // Clears the recorded keys once the day of month changes
    private void resetIfNewDay() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (this.lastDay == -1) {
            this.lastDay = today;
        } else if (this.lastDay != today) {
            this.countedKeys.clear();
            this.lastDay = today;
        }
    }

    private String toKey(String adType) {
        // Uses the ad type alone, so the same type on different platforms shares one entry.
        return adType;
    }
}
