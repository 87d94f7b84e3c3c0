/*
 * Drives AdPositionManager in Robolectric against a local AppServer that is started fresh for each
 * test and stopped after it. A show before any load does nothing, a load reports status 1 through
 * its JSON callback, and a later show reports the remaining status sequence. The callback appends
 * each status to a shared list that MainLooperWait polls. The load answer comes from a background
 * thread and is only delivered while the paused main looper is idled.
 */
package com.obraren.business.cocos.feed_display_support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obraren.server.AppServer;
import com.obraren.server.MainLooperWait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game loads, then shows, the reward video of its position 101, and hears each event as JSON. */
@RunWith(RobolectricTestRunner.class)
public class AdPositionManagerTest {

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
    public void loadsThenShowsByPosition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPositionManager manager = new AdPositionManager(activity);
        List<Integer> statuses = new ArrayList<>();
        JSONObject position = new JSONObject("{\"position\":\"101\"}");

        // a show before the position has loaded does nothing
        manager.showAd(position);
        // Nothing has loaded for position 101 yet, so the manager holds no ad for it.
        assertFalse(manager.trackGet(position));

        manager.loadAd(position, json -> {
            try {
                JSONObject answer = new JSONObject(json);
                assertEquals("101", answer.getString("position"));
                statuses.add(answer.getInt("status"));
            } catch (Exception e) {
                // The lambda cannot throw the checked JSONException, so it is rethrown as an
                // AssertionError and a malformed answer fails the test instead of being lost.
                throw new AssertionError(e);
            }
        });
        // Bounded at five seconds; the first status to arrive ends the wait.
        MainLooperWait.waitFor(() -> !statuses.isEmpty(), "no load result");
        assertEquals(List.of(1), statuses);
        // After status 1, both tracking checks report the position as loaded and prepared.
        assertTrue(manager.trackGet(position));
        assertTrue(manager.trackPrepare(position));

        manager.showAd(position);
        // Advances the main looper's clock six seconds so that every delayed event after the show
        // is delivered; the expected list still begins with the load's 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // showed, reward finished, stimulate success, closed
        assertEquals(List.of(1, 4, 9, 8, 6), statuses);
    }
}
