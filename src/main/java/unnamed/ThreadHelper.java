/*
 * Routes runnables to the main thread, to the shared cached pool, or to a lazily started
 * background HandlerThread, with delayed variants and cancellation. Handlers are created on first
 * use and kept in static fields, and every method ignores a null runnable. Removal affects only
 * delayed posts still waiting on the matching handler. Tasks given to runOnBackground go to
 * CachedExecutor and cannot be removed here.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import com.obraren.vipgift.StringLookup;

public class ThreadHelper {

    /**
     * Created either by the double-checked block in runOnUi or by ensureMainHandler. The second is
     * a synchronized static method, so both paths lock the same ThreadHelper.class monitor.
     */
    private static Handler mainHandler;

    private static Handler backgroundHandler;

    private static HandlerThread thread;

    public static void runOnUi(Runnable runnable) {
        runOnUi(runnable, true);
    }

    /**
     * With force true the runnable is always posted, even from the main thread, so it runs after
     * the current message. With force false a call from the main thread runs it inline. ToastUtils
     * passes false.
     */
    public static void runOnUi(Runnable runnable,boolean force) {
        if (runnable == null) {
            return;
        }
        if (mainHandler == null) {
            synchronized (ThreadHelper.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        if (Looper.myLooper() == Looper.getMainLooper() && !force) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Delay is in milliseconds, as Handler.postDelayed expects.
     */
    public static void runOnUiDelayed(Runnable runnable, long delayDuration) {
        if (runnable == null) {
            return;
        }
        ensureMainHandler();
        mainHandler.postDelayed(runnable, delayDuration);
    }

    private static synchronized void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void runOnBackground(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Runs without delay on the cached pool, not on the background HandlerThread.
        CachedExecutor.execute(runnable);
    }

    public static void runOnBackgroundDelayed(Runnable runnable, long delayDuration) {
        if (runnable == null) {
            return;
        }
        // Delayed background tasks share the single HandlerThread and run one at a time in due
        // order.
        ensureBackgroundHandler();
        backgroundHandler.postDelayed(runnable, delayDuration);
    }

    private static void ensureBackgroundHandler() {
        if (backgroundHandler == null) {
            synchronized (ThreadHelper.class) {
                if (backgroundHandler == null) {
                    // The thread is started before getLooper, which blocks until the new thread
                    // has prepared its Looper. The thread is never quit.
                    thread = new HandlerThread(StringLookup.lookupText(""));
                    thread.start();
                    backgroundHandler = new Handler(thread.getLooper());
                }
            }
        }
    }

    /**
     * removeCallbacks drops only pending posts of this same Runnable instance, and nothing happens
     * if the background handler was never created.
     */
    public static void removeBackground(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacks(runnable);
        }
    }

    public static void removeUi(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }
}
