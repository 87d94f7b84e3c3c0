/*
 * Runs a whole app start as one test that prints instead of asserting. It starts an AppServer that
 * echoes every call to stdout and builds LaunchActivity from a launcher intent. It taps the
 * privacy agree button when that dialog is up, pumps the main looper until the launch finishes,
 * then builds whichever activity was started and watches it through fifteen seconds of looper
 * time. printScreen and printDialog both feed printViews, which walks the visible view tree depth
 * first. The server is stopped in finally on every path, the early return included.
 */
package com.obraren.vipgift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obraren.main.MainActivity;
import com.obraren.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start command (README, "Start"): runs the app under Robolectric with the server stand-in. It
 * launches LaunchActivity from the launcher intent, agrees to the privacy agreement as a user would,
 * and prints each screen it reaches and the server's answers, ending on MainActivity.
 * Not named *Test: only the start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start();
        // Every call the server handles is printed with a [server] prefix, in between the screen
        // output.
        server.callLog = call -> System.out.println("[server] " + call);
        System.out.println("[start] server on " + server.url());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
            Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
            printScreen(launch);

            // Whatever dialog is latest after setup is taken as the privacy dialog. If none is
            // showing, the run goes straight on to waiting.
            Dialog privacy = ShadowDialog.getLatestDialog();
            if (privacy != null && privacy.isShowing()) {
                printDialog(privacy);
                View agree = privacy.findViewById(com.obraren.business.R.id.privacy_agree);
                System.out.println("[user] taps \"" + ((TextView) agree).getText() + "\"");
                agree.performClick();
            }
            // Up to 400 rounds of a 25 ms sleep plus a looper idle, about 10 s of wall time. This
            // gives background work time to post back before the launch is left where it stopped.
            for (int i = 0; i < 400 && !launch.isFinishing(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Dialog last = ShadowDialog.getLatestDialog();
            // Comparing with privacy keeps the agreement dialog, already printed, from being
            // printed a second time.
            if (last != null && last != privacy && last.isShowing()) {
                printDialog(last);
            }
            Intent next = shadowOf(launch).getNextStartedActivity();
            // With no started activity the run reports where it stopped and returns; finally still
            // stops the server.
            if (next == null) {
                System.out.println("[start] the launch stopped on " + launch.getClass().getName());
                return;
            }
            System.out.println("[start] " + launch.getClass().getSimpleName() + " starts " + next.getComponent().getClassName()
                    + " push_key_scheme=" + next.getStringExtra("push_key_scheme"));
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            printScreen(main);
            // the splash ad's load, show and close, or its timeout
            ViewGroup adContainer = main.findViewById(com.obraren.main.R.id.sdk_container);
            boolean adShown = false;
            // 15 rounds, each 100 ms of real time and 1 s of looper time, so posted delays of up
            // to about 15 s can fire. The screen is printed the first time the container gains a
            // child, and once more after the loop.
            for (int i = 0; i < 15; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (!adShown && adContainer.getChildCount() > 0) {
                    adShown = true;
                    printScreen(main);
                }
            }
            printScreen(main);
        } finally {
            server.stop();
        }
    }

    private static void printScreen(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printViews(activity.getWindow().getDecorView(), "  ");
    }

    private static void printDialog(Dialog dialog) {
        System.out.println("[screen] dialog " + dialog.getClass().getName());
        printViews(dialog.getWindow().getDecorView(), "  ");
    }

    /**
     * An invisible view is skipped together with its whole subtree. Each level down adds two
     * spaces to the indent.
     */
    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Some ids have no resource entry name; those views are printed without the #name.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        // Only text views with non-empty text get their text in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
