/*
 * Follows a deep link from DeepLinkHelper.dispatch and HandlerChain.handle to what it can reach:
 * the main screen, the web page screen, the support dialogs and the ad download confirm flow.
 * Activity starts are read back from the application's or the activity's shadow, and dialogs from
 * ShadowDialog. Each read takes the next queued started intent, in the order the intents were
 * started. The download test binds FileDownloader's service inside the test process and serves the
 * APK from an AppServer. It then polls the main looper until the installer intent appears.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.obraren.business.R;
import com.obraren.business.dialog.CustomDialog;
import com.obraren.main.MainActivity;
import com.obraren.sceneadsdk.adcore.ad.adsources.mustang.ConfirmDownloadActivity;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.AdPlanDto;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.DownloadHelper;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.utils.common.PageLauncher;
import com.obraren.sceneadsdk.adcore.web.WebPageActivity;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.vipgift.StringLookup;

import android.content.ComponentName;
import android.os.IBinder;
import com.obraren.server.AppServer;
import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The deep-link chain. Every handler's type and key are hidden strings (""), so no
 * handler's branch can be taken; the services those branches call are checked per family.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerChainTest {

    /**
     * Intents started from this context, rather than from an activity, are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dispatchKeepsTheDeepLinkAndOpensTheMainScreen() throws Exception {
        // The inner value "true" must end up in SceneAdCore's static deepLink field, which is read
        // below by reflection.
        DeepLinkHelper.dispatch(app, "{\"\":{\"\":\"true\"}}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from the application context, so the intent must have NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull("no handler took it as well", shadowOf(app).getNextStartedActivity());
        Field deepLink = SceneAdCore.class.getDeclaredField("deepLink");
        deepLink.setAccessible(true);
        assertEquals("true", deepLink.get(null));
    }

    @Test
    public void aLinkNoHandlerTakesFallsThroughToTheEnd() {
        // A JSON object that no handler matches and text that isn't JSON both return false.
        assertFalse(HandlerChain.handle(app, "{\"\":\"page\"}"));
        assertFalse(HandlerChain.handle(app, "not json"));

        // Even through dispatch, such a link starts nothing and shows no dialog once the looper
        // has drained.
        DeepLinkHelper.dispatch(app, "{\"\":\"page\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dialogsShowOverTheActivityInFront() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ISupportService support = ServiceManager.getService(ISupportService.class);

        // Only the URL the WebView loads and the button that dismisses the dialog are checked
        // here; 7 and the path are just passed along.
        support.LaunchGeneralDialog(activity, 7, "http://127.0.0.1/dialog", new SceneAdPath("page", "union"));
        CustomDialog general = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(general.isShowing());
        WebView web = general.getContentView().findViewById(R.id.support_dialog_web);
        assertEquals("http://127.0.0.1/dialog", shadowOf(web).getLastLoadedUrl());
        general.getContentView().findViewById(R.id.support_dialog_button).performClick();
        assertFalse(general.isShowing());

        // no context given: the dialog goes over the activity in front
        support.showSignInDialog("{\"day\":3}", new SceneAdPath());
        // The owner must be the activity built above, the one in front, since no context was
        // passed.
        CustomDialog signIn = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(signIn.isShowing());
        assertSame(activity, signIn.getOwnerActivity());
        TextView message = signIn.getContentView().findViewById(R.id.support_dialog_message);
        // The sign-in data string appears unchanged in the message view.
        assertEquals("{\"day\":3}", message.getText().toString());
    }

    @Test
    public void pagesOpenInTheWebPageScreen() {
        // Opened from the application context, so the intent must again have NEW_TASK.
        PageLauncher.open(app, "http://127.0.0.1/page", 0, new SceneAdPath("page", "union"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        // The page's WebView is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void activityScreensOpenTheWebPageScreenWithTheLinksExtras() {
        ISupportService support = ServiceManager.getService(ISupportService.class);
        // The caller's intent supplies the extras; the support service points it at
        // WebPageActivity and keeps EXTRA_URL.
        Intent wheel = new Intent().putExtra(WebPageActivity.EXTRA_URL, "http://127.0.0.1/wheel");

        support.openWheel(app, wheel);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/wheel", started.getStringExtra(WebPageActivity.EXTRA_URL));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        support.launchWithdrawActivity(activity);
        // Started from an activity, so the start is recorded on that activity's shadow and not on
        // the application's.
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("from an activity no new task", 0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void anAdDownloadThatNeedsNoticeAsksFirstThenDownloadsAndInstalls() throws Exception {
        AppServer server = AppServer.start();
        try {
            // Whatever the server writes for the echoed request becomes the downloaded file's
            // content.
            server.on("/game.apk", request -> request);
            String url = server.url() + "game.apk";
            // FileDownloader's download service, run in this process
            IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                    .onBind(new Intent());
            // Binding the separate-process service by its component now hands back this binder, so
            // downloads run in this process.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
            // needNotify true is what makes the confirm screen ask before any download starts.
            AdPlanDto plan = JSON.parseObject("{\"commonAdDownloadInfo\":{\"packageName\":\"com.example.game\","
                    + "\"downloadUrl\":\"" + url + "\",\"needNotify\":true}}", AdPlanDto.class);
            // The extra key is looked up through StringLookup, the same way the app code does.
            Intent intent = new Intent(app, ConfirmDownloadActivity.class).putExtra(StringLookup.lookupText(""), plan);

            ConfirmDownloadActivity confirm = Robolectric.buildActivity(ConfirmDownloadActivity.class, intent).setup().get();
            // After setup the URL is waiting for the user's confirmation, and no download has
            // begun yet.
            assertTrue(DownloadHelper.hasPendingConfirm(url));
            assertFalse(DownloadHelper.isDownloading(url));

            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // The positive button confirms; after the looper idles, the screen is finishing.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(confirm.isFinishing());
            Intent install = null;
            // Polls for up to 30 s of wall time, because the download runs off the main thread and
            // posts its result. Each round sleeps 20 ms, idles the looper and checks for a newly
            // started activity.
            for (long end = System.currentTimeMillis() + 30000; install == null && System.currentTimeMillis() < end; ) {
                SystemClock.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull("the downloaded APK goes to the installer", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file at DownloadHelper's path for this URL must exist once the install has
            // started.
            assertTrue(new File(DownloadHelper.getFilePath(url)).isFile());
        } finally {
            server.stop();
        }
    }
}
