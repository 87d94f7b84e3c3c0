/*
 * Checks that AdWorker, given a position config with two feed items, moves past the first item
 * when its load fails and reports a single onAdLoaded for the second. The listener records events
 * in a list. The load finishes off the main thread, so MainLooperWait drains the looper until an
 * event appears, and getAdInfo then names the item that loaded.
 */
package com.obraren.sceneadsdk.adcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.server.AppServer;
import com.obraren.server.MainLooperWait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdWorkerTest {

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
    public void loadFallsThroughAFailingConfigItemToTheNext() throws Exception {
        // two Oneway feed ads: the first has no ad id, so the Oneway SDK fails it
        JSONObject config = new JSONObject("{\"adConfig\":["
                + "{\"adPlatform\":\"\",\"adType\":3,\"adId\":\"\"},"
                + "{\"adPlatform\":\"\",\"adType\":3,\"adId\":\"feed-2\"}],"
                + "\"adSourceKeys\":{\"\":[\"app\",\"key\"]}}");
        // Every position config request to this test's server gets the two-item config, whatever
        // position is asked for.
        server.on("/api/ad/position/config", request -> config);
        List<String> events = new ArrayList<>();
        AdWorker worker = new AdWorker(RuntimeEnvironment.getApplication(), new SceneAdRequest("7"), new AdWorkerParams(), new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(String msg) {
                events.add("failed");
            }
        });

        // No ad info exists before load is called.
        assertNull(worker.getAdInfo());
        worker.load();
        MainLooperWait.waitFor(() -> !events.isEmpty(), "no load result");

        // Only "loaded" appears, with no "failed" for the first item, so a failing item is not
        // reported to the listener when a later one loads.
        assertEquals(List.of("loaded"), events);
        assertEquals("feed-2", worker.getAdInfo().getAdId());
    }
}
