/*
 * Remembers, in the app's private shared preferences, the moment markToday was last called, and
 * answers whether that moment falls on the current calendar day; both methods do nothing (or
 * report false) while SceneAdCore has no application.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.vipgift.StringLookup;

import java.util.Calendar;

/**
 * 记录日期文本工具类
 */

public class DayTracker {
    private static final String prefsName = StringLookup.lookupText("");
    private static final String prefsKey = StringLookup.lookupText("");

    public static void markToday() {
        if(SceneAdCore.getApplication() == null){
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Stores the full millisecond timestamp rather than a day number, so isMarkedToday must
        // turn it back into a calendar day before comparing.
        long today = calendar.getTimeInMillis();
        SceneAdCore.getApplication()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putLong(prefsKey, today)
                .apply();
    }

    public static boolean isMarkedToday() {
        if (SceneAdCore.getApplication() == null) {
            return false;
        }
        long markDay = SceneAdCore.getApplication()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getLong(prefsKey, 0);
        // 0 is the default for a missing key, so a device that was never marked reports false.
        if (markDay == 0) {
            return false;
        }
        Calendar markDayCalendar = Calendar.getInstance();
        markDayCalendar.setTimeInMillis(markDay);
        Calendar currDayCalendar = Calendar.getInstance();
        // Year and day-of-year are compared in the default time zone: a mark at 23:59 on day 100
        // and a check at 00:01 on day 101 give false, while two times on day 100 of the same year
        // give true.
        if (currDayCalendar.get(Calendar.YEAR) == markDayCalendar.get(Calendar.YEAR)
                && currDayCalendar.get(Calendar.DAY_OF_YEAR) == markDayCalendar.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }
}
