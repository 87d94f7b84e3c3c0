/*
 * Runs LaunchActivity in Robolectric against a fresh local AppServer for each test: the privacy
 * agreement dialog is accepted, the device is activated, and the activity finishes into
 * MainActivity. The server records what it received (privacy actions, push reports, eCPM uploads)
 * in lists that the tests poll with waitFor. A push message's extras carry a scheme through to
 * MainActivity, a first launch uploads the eCPM once, and a failed activation shows the relaunch
 * dialog instead of moving on.
 */
package com.obraren.vipgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obraren.business.utils.SharedPrefs;
import com.obraren.business.utils.UserConfig;
import com.obraren.main.MainActivity;
import com.obraren.main.dialog.LaunchAppFailDialog;
import com.obraren.server.AppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The launch: privacy agreement, device activation against the server, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // MAIN with the LAUNCHER category, explicitly targeted at LaunchActivity, as a home-screen
        // launch would send.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
    }

    static void clickPrivacyAgree() {
        // The agreement is taken as the latest shown dialog, so it must be the last dialog opened
        // before this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy agreement asks the user", dialog);
        dialog.findViewById(com.obraren.business.R.id.privacy_agree).performClick();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms real sleep, each followed by an idle of due main-looper
        // tasks (about five seconds), then one final check that fails on timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }

    @Test
    public void launchWithPushExtrasReachesMainActivityWithTheScheme() throws Exception {
        String scheme = new JSONObject().put("type", "page").toString();
        // The scheme is nested twice: a JSON string as value inside n_extras, which is itself a
        // JSON string inside the JMessageExtra extra.
        String extras = new JSONObject().put("type", "scheme_report").put("value", scheme).toString();
        Intent intent = launcherIntent().putExtra("JMessageExtra",
                new JSONObject().put("msg_id", "1").put("n_extras", extras).toString());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();

        clickPrivacyAgree();
        waitFor(launch::isFinishing);

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity receives the innermost scheme string unchanged as push_key_scheme.
        assertEquals(scheme, next.getStringExtra("push_key_scheme"));
        // the server activated the new device, got the user's privacy actions and the push report
        // of the message id
        waitFor(() -> server.launch.privacyActions.size() == 2 && server.launch.pushReports.size() == 1);
        // The two privacy actions arrive in order, 0 then 1.
        assertEquals(0, server.launch.privacyActions.get(0).getInt("action"));
        assertEquals(1, server.launch.privacyActions.get(1).getInt("action"));
        assertEquals("1", server.launch.pushReports.get(0).getString("message"));
        // After activation the user config marks the device as attributed.
        assertTrue(UserConfig.getInstance().hasAttributed());
    }

    @Test
    public void newPromotedUserUploadsTheEcpmOfItsAdPlacement() throws Exception {
        SharedPrefs prefs = SharedPrefs.getInstance(RuntimeEnvironment.getApplication());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcherIntent()).setup().get();
        clickPrivacyAgree();
        waitFor(launch::isFinishing);

        // the main screen's splash ad loads while the upload waits for its placement
        Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        // Done only when the server has an upload and the alreadyUploadECPM flag is stored, since
        // the two happen independently.
        waitFor(() -> !server.launch.ecpmUploads.isEmpty() && prefs.getBoolean("alreadyUploadECPM", false));
        // The uploaded placement is "1", the splash placement that MainActivity loads.
        assertEquals("1", server.launch.ecpmUploads.get(0).getString("adPlacement"));
        assertTrue(UserConfig.getInstance().shouldSkipEcpmUpload());

        // a returning launch of the attributed device does not upload again
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class, launcherIntent()).setup().get();
        // The agreement is not clicked again; this launch finishes without it.
        waitFor(again::isFinishing);
        // A real 300 ms pause gives any late upload from the second launch time to reach the
        // server before the count is read.
        Thread.sleep(300);
        assertEquals(1, server.launch.ecpmUploads.size());
    }

    @Test
    public void failedActivationShowsTheRelaunchDialog() throws Exception {
        // Activation answers with code 500, which the launch treats as a failure.
        server.on("/device/activate", request -> new JSONObject(java.util.Map.of("code", 500)));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcherIntent()).setup().get();

        clickPrivacyAgree();
        // The fail dialog is detected by type as the latest dialog, which replaces the privacy
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LaunchAppFailDialog);
        Dialog failDialog = ShadowDialog.getLatestDialog();
        assertTrue(failDialog.isShowing());
        // its button relaunches the app (AppUtils.relaunchApp ends the process, so it is not tapped here)
        assertTrue(failDialog.findViewById(com.obraren.main.R.id.btn_relaunch).hasOnClickListeners());
        // On failure the launch starts no activity and stays on the dialog.
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
