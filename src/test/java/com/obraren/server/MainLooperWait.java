/*
 * Polls a condition every 10 ms of real time, idling the main looper between polls, and fails with
 * the given message once five seconds have passed.
 */
package com.obraren.server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits, at most 5 s, for what the app's background threads (server calls) hand to the paused main looper. */
public final class MainLooperWait {

    private MainLooperWait() {
    }

    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail(what);
            }
            Thread.sleep(10);
            // idle runs only tasks already due and does not advance the looper clock, so delayed
            // posts are not reached here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
