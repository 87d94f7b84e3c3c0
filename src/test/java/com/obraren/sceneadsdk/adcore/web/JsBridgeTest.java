/*
 * Opens WebPageActivity on a blank page and drives its JS bridge handler and ApkInstallManager.
 * What the app sends back to the page is read from the shadow WebView's last evaluated JavaScript.
 * One test serves an APK from a local JDK HttpServer and follows it to the page's answer and the
 * written file. Another resolves an installed and a missing package, and a third feeds malformed
 * actions that must cause no page call and no started activity.
 */
package com.obraren.sceneadsdk.adcore.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import com.obraren.sceneadsdk.base.common.IConstants;

import unnamed.ApkInstallManager;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private WebPageActivity page;
    private ShadowWebView pageView;

    @Before
    public void openPage() {
        // Each test gets a new activity on about:blank, and its shadow WebView records evaluated
        // scripts.
        page = Robolectric.buildActivity(WebPageActivity.class,
                new Intent().putExtra(WebPageActivity.EXTRA_URL, "about:blank")).setup().get();
        pageView = shadowOf(page.webView);
    }

    @After
    public void closePage() {
        // Finished after each test so that no activity carries over to the next one.
        page.finish();
    }

    /** Waits (bounded) until the page has been answered with a call that holds text. */
    private String awaitPageCall(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Idling first lets posted evaluateJavascript calls run. Only the most recent call is
            // read, so the expected text must be in the latest answer. Up to 200 rounds of 50 ms
            // looper time plus 50 ms real sleep give about ten seconds of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String js = pageView.getLastEvaluatedJavascript();
            if (js != null && js.contains(text)) {
                return js;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("page not answered with " + text + ", last: " + pageView.getLastEvaluatedJavascript());
    }

    @Test
    public void downloadedApkIsAnsweredToThePage() throws Exception {
        // Filled with a known byte so that the written file's length can be compared with the
        // served length.
        byte[] apk = new byte[4096];
        Arrays.fill(apk, (byte) 7);
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            // The declared length equals the body, so the client receives exactly 4096 bytes.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            // the page lists its offers through the bridge, then the handler downloads one
            ((DWebView) page.webView).call("parseOffers", "{\"\":[{\"\":\"com.example.game\"}]}");
            // answered with the offers' install states: one item (all its hidden keys are "")
            assertEquals("(\"\",\"[{\\\"\\\":\\\"\\\"}]\")", awaitPageCall("[{"));
            // FileDownloader's download service runs in this process: hand its binder to bindService
            shadowOf(page.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(page, FileDownloadService.SeparateProcessService.class),
                    Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
            // handleAction's action names are hidden strings (""), so no action matches its switch:
            // the download starts one step further in, on the handler's ApkInstallManager join
            ApkInstallManager manager = new ApkInstallManager(page, page.jsBridgeHandler);
            manager.downloadApk("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", "com.example.game");
            // The file length is checked only after this answer, so the answer is taken as the end
            // of the download.
            awaitPageCall("(\"\",\"com.example.game\")");
            // the APK's file name is a hidden format, "": it lands at the download folder's own path
            assertEquals(apk.length, new File(IConstants.FilePath.DOWNLOAD_DIR).length());
        } finally {
            // Stopped with no delay in finally, whether or not the assertions passed.
            server.stop(0);
        }
    }

    @Test
    public void installedAppIsOpenedAndAMissingOneAnswered() throws Exception {
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a MAIN/LAUNCHER filter gives the package a launch intent that the package
        // manager can resolve.
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // the "refresh" action of handleAction, one step in (its action name is hidden)
        ApkInstallManager manager = new ApkInstallManager(page, page.jsBridgeHandler);

        manager.refreshInstallStatus("com.example.game");
        // An installed package is opened: its launcher component is the next started activity.
        assertEquals(launcher, shadowOf(page).getNextStartedActivity().getComponent());

        manager.refreshInstallStatus("com.example.missing");
        // A missing package starts nothing; the page is told the package name instead.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("(\"\",\"com.example.missing\")", awaitPageCall("missing"));
    }

    @Test
    public void badActionIsIgnored() throws Exception {
        // An unknown action with an extra field, an empty object and null must all return without
        // throwing.
        page.jsBridgeHandler.handleAction(new JSONObject("{\"\":\"uninstall-everything\",\"x\":1}"));
        page.jsBridgeHandler.handleAction(new JSONObject());
        page.jsBridgeHandler.handleAction(null);
        shadowOf(Looper.getMainLooper()).idle();
        // No answer reached the page and no activity started for any of the three.
        assertNull(pageView.getLastEvaluatedJavascript());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
