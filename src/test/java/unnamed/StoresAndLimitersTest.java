/*
 * Calls the limiters' configure, onStart, onFinish and intercept directly and checks the number
 * intercept returns: 0 lets a request through, and any other value holds it back. The day tracker
 * and the stores are checked through their shared preferences, which the tests also write directly
 * to fake an older date or to start clean. A codec round trip and a locale-aware date format
 * finish the checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.vipgift.StringLookup;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the request limiters, the day tracker and the stores. Their keys and the request
 * source they watch are hidden strings, so they are looked up here the way the code does.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresAndLimitersTest {

    /**
     * Requests from any other source are let through, as the daily cap test shows by appending to
     * this value.
     */
    private static final String WATCHED = StringLookup.lookupText("");

    @Test
    public void dailyCapHoldsBackAnAdTypeOnceItsLoadReportedTheCap() {
        DailyCapLimiter limiter = new DailyCapLimiter();
        // A chance of 100 with splash listed; before any load is reported, splash still passes.
        limiter.configure(100, Arrays.asList("splash"));
        assertEquals(0, limiter.intercept("oneway", WATCHED, "splash", false, false));

        // Status 20001 with the looked-up message records that the cap was reached for splash.
        limiter.onFinish("oneway", "splash", WATCHED, 20001, StringLookup.lookupText(""));
        // From then on a plain splash request from the watched source returns 5.
        assertEquals(5, limiter.intercept("oneway", WATCHED, "splash", false, false));
        // cached ads, the home splash and requests from elsewhere are let through
        assertEquals(0, limiter.intercept("oneway", WATCHED, "splash", true, false));
        assertEquals(0, limiter.intercept("oneway", WATCHED, "splash", false, true));
        assertEquals(0, limiter.intercept("oneway", WATCHED + "other", "splash", false, false));

        // a load of that type that ends otherwise lifts the cap
        limiter.onFinish("oneway", "splash", WATCHED, 0, "ok");
        assertEquals(0, limiter.intercept("oneway", WATCHED, "splash", false, false));

        // with no chance set, a capped type still goes through
        limiter.configure(0, Arrays.asList("splash"));
        // Chance 0 with the same cap report: intercept returns 0.
        limiter.onFinish("oneway", "splash", WATCHED, 20001, StringLookup.lookupText(""));
        assertEquals(0, limiter.intercept("oneway", WATCHED, "splash", false, false));
    }

    @Test
    public void frequencyLimitCountsLoadsInTheWindowAndLoadsUnderWay() {
        FrequencyLimiter limiter = new FrequencyLimiter();
        // With these settings, one finished load in the window still returns 0, but two counted
        // loads return 6.
        limiter.configure(10, 2);
        limiter.onStart("oneway", "splash", WATCHED);
        limiter.onFinish("oneway", "splash", WATCHED, 0, "");
        assertEquals(0, limiter.intercept("oneway", WATCHED, "splash", false, false));

        limiter.onStart("umeng", "feed", WATCHED);
        // One finished load plus one still under way already make two, even though the second is
        // of another source and type.
        assertEquals(6, limiter.intercept("oneway", WATCHED, "splash", false, false));
        assertEquals(0, limiter.intercept("oneway", WATCHED, "splash", true, false));
        limiter.onFinish("umeng", "feed", WATCHED, 0, "");
        // The finished second load stays in the window, so the answer is still 6.
        assertEquals(6, limiter.intercept("oneway", WATCHED, "splash", false, false));

        // once the window has passed, the finished loads no longer count
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, limiter.intercept("oneway", WATCHED, "splash", false, false));
    }

    @Test
    public void dayTrackerCountsOnlyTheSameDateAsToday() {
        assertFalse(DayTracker.isMarkedToday());
        DayTracker.markToday();
        assertTrue(DayTracker.isMarkedToday());

        // the same day of the month, a month back, is another day
        Calendar monthBack = Calendar.getInstance();
        // The same day of the month, a month back, written straight into the tracker's preference
        // key, must not count as today.
        monthBack.add(Calendar.MONTH, -1);
        SceneAdCore.getContext().getSharedPreferences(StringLookup.lookupText(""), Context.MODE_PRIVATE)
                .edit().putLong(StringLookup.lookupText(""), monthBack.getTimeInMillis()).commit();
        assertFalse(DayTracker.isMarkedToday());
    }

    @Test
    public void storesKeepValuesAndTimestampCacheRereadsAfterThirtySeconds() {
        // A later FlagStore reads the false that an earlier one wrote, so the value lives in
        // preferences and not in the object.
        assertTrue(new FlagStore().isEnabled());
        new FlagStore().setEnabled(false);
        assertFalse(new FlagStore().isEnabled());

        // the stores share one hidden file and key: start the next one from a clean file
        SceneAdCore.getContext().getSharedPreferences(StringLookup.lookupText(""), Context.MODE_PRIVATE).edit().clear().commit();
        long now = System.currentTimeMillis();
        // Two caches over the same key. mine sets now while other writes now minus 60 s, and mine
        // still returns its own fresh now. Once mine's own value is 60 s old and other has written
        // now, mine returns now read back from the store.
        TimestampCache mine = new TimestampCache();
        TimestampCache other = new TimestampCache();
        mine.setTimestamp(now);
        other.setTimestamp(now - 60000);
        assertEquals(now, mine.getTimestamp()); // fresh: its own value
        mine.setTimestamp(now - 60000);
        other.setTimestamp(now);
        assertEquals(now, mine.getTimestamp()); // stale: read again from the store
    }

    @Test
    public void pageTokenAndDateFormatReadBackWhatTheyWrote() {
        for (int page = 1; page <= 3; page++) {
            // Tokens built from 3-1, 3-2 and 3-3 must decode back to the same text.
            String token = PageTokenCodec.buildToken("3-" + page);
            assertEquals(3 + "-" + page, PageTokenCodec.buildCode(token));
        }
        Date date = new Date(0);
        String english = DateFormatUtils.format(date, "MMMM", Locale.US);
        // The month name of Date(0) must differ between US and French, which shows the locale
        // argument is honoured.
        assertNotEquals(english, DateFormatUtils.format(date, "MMMM", Locale.FRANCE));
    }
}
