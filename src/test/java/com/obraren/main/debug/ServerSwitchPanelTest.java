/*
 * Checks that choosing an environment in the server switch dialog changes the host that NetUtils
 * returns for live calls, while the stored setting keeps the host the app started with. The panel
 * opens as DebugToolsActivity from the intent that ServerSwitchPanel starts. Dialog items are
 * picked by index, and the expected names and hosts follow from that item order.
 */
package com.obraren.main.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obraren.business.net.NetUtils;
import com.obraren.debugtools.DebugToolsActivity;
import com.obraren.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class ServerSwitchPanelTest {

    @Test
    public void switchingTheServerChangesTheHostTheAppCalls() throws Exception {
        AppServer server = AppServer.start();
        try {
            // Before any switch, the live host is the local server's URL and no environment name
            // is set.
            assertEquals(server.url(), NetUtils.getHost(true));
            assertEquals("", ServerSwitchPanel.getEnvName());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Storage permissions are granted before the panel is asked to open.
            new ServerSwitchPanel(activity).showServerSwitch();
            shadowOf(Looper.getMainLooper()).idle();

            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DebugToolsActivity.class.getName(), started.getComponent().getClassName());
            Activity panel = Robolectric.buildActivity(DebugToolsActivity.class, started).setup().get();
            rowStartingWith(panel, "当前服务器").performClick();

            // Tapping the current-server row opens a choice dialog, read back as the latest alert
            // dialog.
            AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(choice);
            shadowOf(choice).clickOnItem(1); // 测试
            shadowOf(Looper.getMainLooper()).idle();

            // With argument true, getHost returns the switched host; the false call below still
            // returns the host from the stored setting.
            assertEquals("http://test.server.example/", NetUtils.getHost(true));
            assertEquals("测试", ServerSwitchPanel.getEnvName());
            assertEquals("the setting still names the stand-in server", server.url(), NetUtils.getHost(false));
            // The row's text is refreshed to name the chosen environment.
            assertTrue(rowStartingWith(panel, "当前服务器").getText().toString().contains("测试"));

            rowStartingWith(panel, "当前服务器").performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 正式
            // No looper idle before this check, so picking an item takes effect within the click
            // itself.
            assertEquals(AppConstants.HOST_RELEASE, NetUtils.getHost(true));
            assertEquals("正式", ServerSwitchPanel.getEnvName());
        } finally {
            // No @After here, so the server is stopped in finally even when an assertion fails.
            server.stop();
        }
    }

    private static TextView rowStartingWith(Activity panel, String prefix) {
        ArrayList<View> found = new ArrayList<>();
        panel.getWindow().getDecorView().findViewsWithText(found, prefix, View.FIND_VIEWS_WITH_TEXT);
        // Requires exactly one view whose text contains the prefix, so the row is unambiguous.
        assertEquals(1, found.size());
        return (TextView) found.get(0);
    }
}
