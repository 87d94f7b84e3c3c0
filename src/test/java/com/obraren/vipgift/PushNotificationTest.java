/*
 * Fires notification-opened broadcasts at the push receiver and launches LaunchActivity with a
 * notification's extras, then checks which activity the app starts and whether it carries a
 * push_key_scheme extra. Each test runs between an AppServer started in startServer and stopped in
 * stopServer.
 */
package com.obraren.vipgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obraren.main.MainActivity;
import com.obraren.server.AppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.service.JPushMessageReceiver;

/** A push notification turns into a scheme that opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sends the receiver's message action, limited to this app's package, with the
     * notification-opened kind and the given extras. It then idles the main looper so the
     * receiver, and any activity start it makes, have run before the caller asserts.
     */
    private static void openNotification(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_KIND, JPushMessageReceiver.KIND_NOTIFICATION_OPENED)
                .putExtra(JPushMessageReceiver.EXTRA_EXTRAS, extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedNotificationOpensMainActivityWithTheScheme() throws Exception {
        // The scheme is a JSON string of its own, nested as the value of a type=scheme payload.
        // The started intent must carry that string back unchanged.
        String scheme = new JSONObject().put("type", "page").toString();
        openNotification(new JSONObject().put("type", "scheme").put("value", scheme).toString());

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(scheme, next.getStringExtra("push_key_scheme"));
    }

    @Test
    public void malformedExtrasOpenNoScheme() throws Exception {
        // The JSON is cut off, so the receiver must start no activity at all.
        openNotification("{type: scheme, value");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // launched from a notification whose extras are not JSON, the app still starts, with no scheme
        Intent intent = LaunchActivityTest.launcherIntent()
                .putExtra("JMessageExtra", new JSONObject().put("n_extras", "not json").toString());
        // setup() runs the activity through create, start and resume. The privacy dialog must then
        // be agreed before the launch goes on.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        LaunchActivityTest.clickPrivacyAgree();
        // The next started activity is only read once LaunchActivity is finishing, after it has
        // handed off.
        LaunchActivityTest.waitFor(launch::isFinishing);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Bad n_extras still reach MainActivity, only without the scheme extra.
        assertFalse(next.hasExtra("push_key_scheme"));
    }
}
