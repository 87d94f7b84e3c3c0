/*
 * Serializes all database and upload work for statistics onto one HandlerThread by turning each
 * request into a message. Callers only post messages; handleMessage runs them in order: inserting
 * a Stat row, resetting and cleaning stored state, marking rows named in a posted payload as
 * uploaded, or counting pending rows and, once a threshold is met, fetching them in a transaction
 * and passing them to StatSender. A nonzero count is reported to the StateListener so the
 * scheduler keeps its drain timer running, and a locked database causes up to two delayed retries.
 */
package unnamed;

import static com.obraren.vipgift.StringLookup.lookupText;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Handler;
import android.os.Message;

import androidx.room.InvalidationTracker;

import com.obraren.sceneadsdk.base.net.NetDataUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.cache.repository.Stat;
import com.obraren.sceneadsdk.statistics.cache.repository.StatRepository;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * all the workflow behavior was handled by this class and executed in worker thread.
 */
final class StatWorker implements Handler.Callback, Callable<List<Stat>> {
    private static final int MSG_FLUSH = 101;
    private static final int MSG_UPLOAD = 102;
    private static final int MSG_COUNT = 103;
    private static final int MSG_ADD = 104;

    /**
     * Set only after the tracker wrapper is installed, so a failed or skipped attempt is tried
     * again on the next message.
     */
    private volatile boolean hooked = false;

    private final StatSender sender;
    private final StateListener listener;
    private final Handler handler;

    StatWorker(JsonConsumer consumer, StateListener listener) {
        this.sender = new StatSender(consumer);
        this.listener = listener;
        this.handler = StatUtils.createHandler(lookupText(""), this);
    }

    void requestFlush() {
        Message flushMsg = handler.obtainMessage(MSG_FLUSH);
        handler.sendMessage(flushMsg);
    }

    void requestUpload(JSONObject json) {
        // The payload is unwrapped on the caller's thread; only the result crosses to the worker
        // thread.
        JSONObject jsonObj = NetDataUtils.unwrapData(json);
        Message uploadMsg = handler.obtainMessage(MSG_UPLOAD, jsonObj);
        handler.sendMessage(uploadMsg);
    }

    void drain() {
        // A threshold of 0 uploads whenever at least one row is pending.
        checkThreshold(0);
    }

    void checkThreshold(int threshold) {
        Message countMsg = handler.obtainMessage(MSG_COUNT, threshold);
        handler.sendMessage(countMsg);
    }

    void requestAdd(String eventName, JSONObject params) {
        Stat stat = StatUtils.createStat(eventName, params);
        Message addMsg = handler.obtainMessage(MSG_ADD, stat);
        handler.sendMessage(addMsg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }

        hookInvalidationTracker();

        try {
            dispatch(msg);
        } catch (SQLiteDatabaseLockedException e) {
            retry(msg, e);
        }

        // Returning false also lets the plain Handler handle the message, which does nothing since
        // it is not subclassed.
        return false;
    }

    @Override
    public List<Stat> call() throws Exception {
        StatRepository.getDao().cleanUp();

        List<Stat> stats;

        // Query the result.
        try {
            stats = StatRepository.getDao().queryPending();
        } catch (Exception e) {
            stats = new ArrayList<>();
            LogUtils.loge(lookupText(""), e);
        }

        List<String> cacheKeys = new ArrayList<>();
        if (stats.isEmpty()) {
            return stats;
        }
        for (Stat stat : stats) {
            cacheKeys.add(stat.sessionId);
        }

        StatRepository.getDao().markFetched(cacheKeys);
        return stats;
    }

    private void hookInvalidationTracker() {
        if (hooked) {
            return;
        }

        try {
            InvalidationTracker invalidationTracker = StatRepository.getDatabase().getInvalidationTracker();
            Class<?> clazz = invalidationTracker.getClass();
            Field runnableField = clazz.getDeclaredField(lookupText(""));
            runnableField.setAccessible(true);

            final Runnable original = (Runnable) runnableField.get(invalidationTracker);
            // With no runnable to wrap, nothing is replaced and hooked stays false, so the next
            // message tries again.
            if (original == null) {
                return;
            }

            // The wrapper runs the tracker's original runnable but logs any exception it throws
            // instead of letting it escape.
            runnableField.set(invalidationTracker, new Runnable() {
                @Override
                public void run() {
                    try {
                        original.run();
                    } catch (Exception e) {
                        LogUtils.loge(lookupText(""), e);
                    }
                }
            });

            hooked = true;
        } catch (Exception e) {
            LogUtils.loge(lookupText(""), e);
        }
    }

    private void dispatch(Message msg) {
        Object obj = msg.obj;
        List<String> cacheKeys;

        switch (msg.what) {
            case MSG_FLUSH:
                StatRepository.getDao().resetState();
                StatRepository.getDao().cleanUp();
                StatUtils.log(lookupText(""));
                break;

            case MSG_UPLOAD:
                // Messages that were retried carry their payload inside an Envelope, so each case
                // unwraps it before use.
                JSONObject json = obj instanceof Envelope ? (JSONObject) ((Envelope) obj).payload : (JSONObject) obj;
                cacheKeys = StatUtils.parseStringList(json);
                if (cacheKeys == null || cacheKeys.isEmpty()) {
                    break;
                }

                StatRepository.getDao().markUploaded(cacheKeys);
                StatUtils.log(lookupText("") + cacheKeys);

                break;
            case MSG_COUNT:
                StatUtils.log(lookupText(""));
                int batchSize = obj instanceof Envelope ? (Integer) ((Envelope) obj).payload : (Integer) obj;
                int count = 0;
                try {
                    count = StatRepository.getDao().countPending();
                } catch (Exception e) {
                    LogUtils.loge(lookupText(""), e);
                }
                // Reporting a nonzero count makes the scheduler post a drain if none is pending,
                // so leftovers below the threshold are still sent later.
                if (listener != null && count != 0) {
                    listener.onState(StateListener.STATE_COUNT);
                }

                // Example: threshold 20 with 7 pending skips and with 20 pending uploads; the
                // count == 0 test is needed because threshold 0 would otherwise pass with nothing
                // pending.
                if (count == 0 || count < batchSize) {
                    break;
                }

                List<Stat> stats = StatRepository.getDatabase().runInTransaction(this);
                sender.upload(stats);
                StatUtils.log(lookupText("") + stats);
                break;
            case MSG_ADD:
                Stat stat = obj instanceof Envelope ? (Stat) ((Envelope) obj).payload : (Stat) obj;
                StatRepository.getDao().insert(stat);
                StatUtils.log(lookupText("") + stat);
                break;
            default:
                break;
        }
    }

    private void retry(Message msg, SQLiteDatabaseLockedException e) {
        Object obj = msg.obj;
        // First lock wraps the payload with retries 1 and resends after 3000 ms; the second raises
        // it to 2, ends any open transaction and resends after 5000 ms; a third rethrows out of
        // handleMessage.
        if (obj instanceof Envelope) {
            if (((Envelope) obj).retries != 1) {
                throw e;
            }
            if (StatRepository.getDatabase().inTransaction()) {
                StatRepository.getDatabase().endTransaction();
            }
            ((Envelope) obj).retries++;
            LogUtils.logd(lookupText(""), lookupText(""));
            // The message being dispatched is still in use, so a copy is resent.
            handler.sendMessageDelayed(Message.obtain(msg), 5000);
        } else {
            Envelope envelope = new Envelope();
            envelope.retries = 1;
            envelope.payload = obj;
            // The payload is replaced by its Envelope before copying, so the copy carries the
            // retry count and dispatch unwraps it.
            msg.obj = envelope;
            LogUtils.logd(lookupText(""), lookupText(""));
            handler.sendMessageDelayed(Message.obtain(msg), 3000);
        }
    }

    private static class Envelope {
        int retries;
        Object payload;
    }
}
