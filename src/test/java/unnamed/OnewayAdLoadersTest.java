/*
 * Loads each ad type through AdWorker against an AppServer that answers the position config, then
 * shows the ad and checks the order of listener callbacks. loadSecondOf serves the config, starts
 * the load and waits for the first callback. Recorder appends each callback's name to the shared
 * events list, so every assertion compares the whole sequence so far. Each test gets a new server
 * and a plain Activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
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

/**
 * The Oneway reward video, feed and interstitial ads through AdWorker: each position's first ad
 * has no ad id, so the Oneway SDK fails it and the worker goes on to the second.
 */
@RunWith(RobolectricTestRunner.class)
public class OnewayAdLoadersTest {

    private AppServer server;
    private Activity activity;
    /**
     * Filled by Recorder in callback order; JUnit makes a new test object per method, so it starts
     * empty in each test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rewardVideoRewardsAndClosesAfterItHasPlayed() throws Exception {
        // Type 2 is the reward video here; null params gives the worker no container.
        AdWorker worker = loadSecondOf(2, null);

        worker.show(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad view is the last child added to the content frame, so that child is the one
        // clicked.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals(List.of("loaded", "showed", "clicked"), events);

        // Six seconds of looper time let the playback run out. rewardFinish, stimulateSuccess and
        // closed then follow in that order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("loaded", "showed", "clicked", "rewardFinish", "stimulateSuccess", "closed"), events);
    }

    @Test
    public void feedAdRendersInTheParamsContainer() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(container);
        // Type 3 renders into the container given as the banner container.
        AdWorker worker = loadSecondOf(3, params);

        worker.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        ViewGroup adView = (ViewGroup) container.getChildAt(0);
        // The text names ad-2, which shows that the second config entry is the one rendered.
        assertEquals("Oneway feed ad ad-2", ((TextView) adView.getChildAt(0)).getText().toString());
        adView.performClick();
        assertEquals(List.of("loaded", "showed", "clicked"), events);
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        AdWorker worker = loadSecondOf(4, null);

        worker.show(activity);
        assertEquals(List.of("loaded", "showed"), events);
        // Only that closed has arrived is checked, not where it falls in the sequence.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(events.contains("closed"));
    }

    /** Loads a position whose first ad of this type fails (no ad id); the second ("ad-2") loads. */
    private AdWorker loadSecondOf(int adType, AdWorkerParams params) throws Exception {
        // The two entries differ only in adId: the first's is empty and the second's is ad-2, both
        // of the given type.
        JSONObject config = new JSONObject("{\"adConfig\":["
                + "{\"adPlatform\":\"\",\"adType\":" + adType + ",\"adId\":\"\"},"
                + "{\"adPlatform\":\"\",\"adType\":" + adType + ",\"adId\":\"ad-2\"}],"
                + "\"adSourceKeys\":{\"\":[\"app\"]}}");
        // Every request to the config path gets this same object back.
        server.on("/api/ad/position/config", request -> config);
        // The position id is the ad type as a string, so each test asks for its own position.
        AdWorker worker = new AdWorker(activity, new SceneAdRequest(String.valueOf(adType)), params, new Recorder());
        worker.load();
        // Waits on the main looper until any callback arrives. That callback must be loaded with
        // no failed before it, so the first entry's failure never reaches the listener.
        MainLooperWait.waitFor(() -> !events.isEmpty(), "no load result");
        assertEquals(List.of("loaded"), events);
        assertEquals("ad-2", worker.getAdInfo().getAdId());
        return worker;
    }

    /**
     * An inner class, so each callback writes to this test's events list.
     */
    private class Recorder implements IAdListener {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(String msg) {
            events.add("failed");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdShowed() {
            events.add("showed");
        }

        @Override
        public void onAdShowFailed() {
            events.add("showFailed");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onVideoFinish() {
            events.add("videoFinish");
        }

        @Override
        public void onRewardFinish() {
            events.add("rewardFinish");
        }

        @Override
        public void onSkippedVideo() {
            events.add("skipped");
        }

        @Override
        public void onStimulateSuccess() {
            events.add("stimulateSuccess");
        }
    }
}
