/*
 * Drives AdWorker against the local AppServer: each test loads one position, shows it and checks
 * the exact list of listener events plus what appeared on screen. setUp starts a fresh server and
 * gives the activity a FrameLayout that the params use as banner container. Native ads must add
 * one view there whose first child shows the expected title and whose click reports a click. The
 * interstitial must open a dialog whose content click reports a click and whose close button
 * reports a close.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.server.AppServer;
import com.obraren.server.MainLooperWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The four Umeng loaders through AdWorker, on the positions of the server's data file (5 banner,
 * 6 custom banner, 7 feed, 8 interstitial): the native ones render into the params' container.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengAdLoadersTest {

    private AppServer server;
    private Activity activity;
    private FrameLayout container;
    private AdWorkerParams params;
    /**
     * Listener callbacks append here in arrival order; assertions compare the whole list, so a
     * missing, extra or repeated event fails.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        params = new AdWorkerParams();
        params.setBannerContainer(container);
    }

    @After
    public void tearDown() {
        // stop also clears the host property, so no later test reaches this stopped server.
        server.stop();
    }

    @Test
    public void bannerRendersReportsAndIsReleasedOnDestroy() throws Exception {
        AdWorker worker = load("5");
        View adView = showNative(worker, "NATIVE_BANNER");

        worker.destroy();
        // After destroy the rendered view must have no click listener left, so later clicks report
        // nothing.
        assertFalse(adView.hasOnClickListeners());
    }

    @Test
    public void customBannerRendersThroughItsOwnStyleFactory() throws Exception {
        AdWorker worker = load("6");
        showNative(worker, "NATIVE_BANNER");
        // setUp never sets a custom style render factory, so this passes only if loading or
        // showing position 6 put one on params.
        assertNotNull(params.getCusStyleRenderFactory());
    }

    @Test
    public void feedRendersTheLargeBanner() throws Exception {
        showNative(load("7"), "NATIVE_LARGE_BANNER");
    }

    @Test
    public void interstitialShowsClicksAndCloses() throws Exception {
        AdWorker worker = load("8");

        worker.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Child 0 of the ad root is the full-size content text and child 1 the close button, in
        // the order UMInterstitialAD adds them.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        root.getChildAt(1).performClick();
        // Dialog delivers its dismiss listener through a main-looper message, so the close event
        // only lands after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("loaded", "showed", "clicked", "closed"), events);
    }

    private View showNative(AdWorker worker, String title) {
        worker.show(activity);
        assertEquals(1, container.getChildCount());
        ViewGroup adView = (ViewGroup) container.getChildAt(0);
        assertEquals(title, ((TextView) adView.getChildAt(0)).getText().toString());
        adView.performClick();
        assertEquals(List.of("loaded", "showed", "clicked"), events);
        return adView;
    }

    private AdWorker load(String position) throws Exception {
        // onAdFailed is recorded too: a failed load ends the wait below and then fails the
        // assertion with "failed" instead of timing out.
        AdWorker worker = new AdWorker(activity, new SceneAdRequest(position), params, new SimpleAdListener() {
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
            public void onAdClosed() {
                events.add("closed");
            }
        });
        worker.load();
        MainLooperWait.waitFor(() -> !events.isEmpty(), "no load result");
        assertEquals(List.of("loaded"), events);
        return worker;
    }
}
