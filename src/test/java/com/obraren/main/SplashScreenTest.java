/*
 * Runs MainActivity in Robolectric against a fresh local AppServer and checks every way the splash
 * can end. It ends after the ad has run, when the only configured ad fails, after a timeout when
 * the config never answers, and at once under frequency control when a second splash follows the
 * first. Server answers come on background threads, so the private waitFor mixes real sleeps with
 * advancing the paused main looper. Removal of the splash_screen view from the hierarchy is the
 * sign that the splash has closed.
 */
package com.obraren.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obraren.server.AppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** MainActivity shows the splash, which loads the splash ad position through AdWorker from the server. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheSplashAdThenClosesWhenTheAdCloses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splash_screen);
        ViewGroup container = activity.findViewById(R.id.sdk_container);

        // The ad container gains a child once the loaded splash ad has been added to it.
        waitFor(() -> container.getChildCount() > 0);
        assertEquals(View.VISIBLE, splash.getVisibility());

        // the Oneway splash ad finishes after it has run, and the splash fades out and leaves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The held reference reports GONE while the lookup returns null, so the view is both
        // hidden and removed.
        assertEquals(View.GONE, splash.getVisibility());
        assertNull(activity.findViewById(R.id.splash_screen));
    }

    @Test
    public void closesWhenNoAdLoads() throws Exception {
        // the only ad of the position has no ad id: the Oneway SDK fails it
        JSONObject config = new JSONObject(
                "{\"adConfig\":[{\"adPlatform\":\"\",\"adType\":1,\"adId\":\"\"}],\"adSourceKeys\":{\"\":[\"app\",\"key\"]}}");
        // Overrides the answer of this test's server for the position config route.
        server.on("/api/ad/position/config", request -> config);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(() -> activity.findViewById(R.id.splash_screen) == null);
    }

    @Test
    public void closesAfterTwelveSecondsWithoutAnAd() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks the server thread on the latch, so the config request gets no answer
        // while the looper is advanced.
        server.on("/api/ad/position/config", request -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new JSONObject();
        });
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            // Eleven seconds in, the splash is still present; two seconds more and it is gone,
            // which places the timeout between the two checks.
            assertNotNull(activity.findViewById(R.id.splash_screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(activity.findViewById(R.id.splash_screen));
        } finally {
            // Released in finally so the blocked handler returns even when an assertion fails.
            answer.countDown();
        }
    }

    @Test
    public void frequencyControlClosesASplashSoonAfterTheLastOne() {
        // The first launch shows a splash; the second, made right after it, is closed by frequency
        // control within one second of looper time.
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(second.findViewById(R.id.splash_screen));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The bound is five seconds of real time, checked before each round.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            // Each round also advances the main looper by 100 ms of virtual time, so delayed
            // splash steps progress while the condition is polled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
