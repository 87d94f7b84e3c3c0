/*
 * Exercises CustomDialog and NoNetworkDialog in Robolectric with no active network at the start.
 * Repeated showNoNetworkDialog calls share one open dialog. Once a CONNECTIVITY_ACTION broadcast
 * reports a connection, that dialog runs every caller's refresh callback and closes. A tap on the
 * refresh icon runs the callback, fades the content out and then dismisses the dialog, and the
 * next call builds a new dialog. The idle helper advances the main looper two seconds so that
 * shows, dismissals and animations finish.
 */
package com.obraren.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationSet;

import com.obraren.business.dialog.CustomDialog;
import com.obraren.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each test starts offline; the reconnect test later replaces this with a connected Wi-Fi
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void customDialogShowsItsLayoutAndDismisses() {
        CustomDialog dialog = new CustomDialog(activity, R.layout.layout_no_network_dialog);
        dialog.show();
        idle();
        assertTrue(dialog.isShowing());
        // The content view is the very view with the iv_refresh id, so the layout given to the
        // constructor is what is shown.
        assertSame(dialog.getContentView(), dialog.findViewById(R.id.iv_refresh));

        dialog.dismiss();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNetworkDialogServesAllCallersAndClosesOnReconnect() {
        AtomicInteger refreshed = new AtomicInteger();
        NoNetworkDialog.showNoNetworkDialog(activity, refreshed::incrementAndGet);
        NoNetworkDialog.showNoNetworkDialog(activity, refreshed::incrementAndGet);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoNetworkDialog);
        assertTrue(dialog.isShowing());
        // Two calls but one shown dialog: the second caller joins the open dialog instead of
        // opening another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // not cancelable: back does not close it
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The dialog learns of the reconnect only through this broadcast; changing the network
        // info alone is not enough for the check below.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        // Both callers' callbacks ran, once each, so the count is 2.
        assertEquals(2, refreshed.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNetworkRefreshClosesWithAnimationAndNextCallOpensAFreshDialog() {
        AtomicInteger refreshed = new AtomicInteger();
        NoNetworkDialog.showNoNetworkDialog(activity, refreshed::incrementAndGet);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        View content = dialog.findViewById(android.R.id.content);
        dialog.findViewById(R.id.iv_refresh).performClick();
        // Runs just the next main-looper task so the middle of the fade can be seen: the callback
        // has run and the content has an AnimationSet while the dialog still shows.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, refreshed.get());
        assertTrue("fading out", content.getAnimation() instanceof AnimationSet && dialog.isShowing());
        idle();
        // Two seconds later the fade has ended and the dialog is dismissed.
        assertFalse(dialog.isShowing());

        NoNetworkDialog.showNoNetworkDialog(activity, refreshed::incrementAndGet);
        idle();
        Dialog next = ShadowDialog.getLatestDialog();
        // A different instance shows that the closed dialog is not kept for reuse.
        assertNotSame(dialog, next);
        assertTrue(next.isShowing());
        next.findViewById(R.id.iv_refresh).performClick();
        // The new dialog's refresh tap closes it as well.
        idle();
        assertFalse(next.isShowing());
    }
}
