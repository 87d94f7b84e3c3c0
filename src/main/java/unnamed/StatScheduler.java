/*
 * Turns tracked events into size-based and timed batch uploads, driving a StatWorker that does
 * storage and sending on its own thread. Adding an event triggers an upload once 20 are pending. A
 * timer thread runs a drain 15 seconds after a state notice when none is already scheduled, and
 * the worker re-arms it whenever it still counts pending events.
 */
package unnamed;

import static com.obraren.vipgift.StringLookup.lookupText;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class StatScheduler implements AdTracker, StateListener, Runnable {
    private static final long FLUSH_DELAY_MS = TimeUnit.SECONDS.toMillis(15);
    private static final int BATCH_SIZE = 20;

    private final StatWorker worker;

    /**
     * Guards against stacking timer posts: only the first onState since the last run schedules
     * one.
     */
    private volatile boolean flushPending;
    private Handler handler;

    /**
     * @param consumer batch delivers
     */
    public StatScheduler(JsonConsumer consumer) {
        // Construction resets stored state, uploads anything left pending and starts the first
        // timer.
        worker = new StatWorker(consumer, this);
        handler = StatUtils.createHandler(lookupText(""));
        worker.requestFlush();
        worker.checkThreshold(1);
        onState(STATE_START);
    }

    @Override
    public void logEvent(String eventName, JSONObject params) {
        worker.requestAdd(eventName, params);
        worker.checkThreshold(BATCH_SIZE);
        onState(STATE_ENQUEUE);
    }

    @Override
    public void release() {
        worker.drain();
    }

    @Override
    public void run() {
        flushPending = false;
        worker.drain();
    }

    @Override
    public void onState(int state) {
        StatUtils.log(lookupText("") + state);
        if (flushPending) {
            return;
        }
        flushPending = true;
        StatUtils.log(lookupText("") + state);

        handler.postDelayed(this, FLUSH_DELAY_MS);
    }

    public void enqueueRaw(JSONObject json) {
        worker.requestUpload(json);
    }

    public void stop() {
        if (flushPending && handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
    }
}
