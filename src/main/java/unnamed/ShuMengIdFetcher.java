/*
 * Asks the ShuMeng SDK for an id with a 3-second timeout and reports at most one result to its
 * callback. start posts a timeout on the main looper, initializes the SDK, and 200 ms later
 * requests the id on a background thread. Whichever comes first, the SDK listener or onTimeout,
 * takes the callback under the instance lock and clears it. The other then finds null and reports
 * nothing. An empty id or one equal to either of two looked-up values gives CODE_NONE, and a
 * timeout gives CODE_ERROR.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

public class ShuMengIdFetcher{

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_ERROR = 500;
    public static final int CODE_NONE = -1;
    /**
     * Set to null once a result is delivered, so null means the fetch is finished.
     */
    private Callback callback;

    private static final long TIMEOUT_MS = 3000;
    private Handler handler;
    private Runnable timeoutTask;

    public interface Callback{
        void onSuccess(String id);

        void onError(int code);
    }

    public ShuMengIdFetcher(Callback callback){
        this.callback = callback;
    }

    public void start(final Context context, String appKey) {
        handler = new Handler(Looper.getMainLooper());
        timeoutTask = () -> onTimeout();
        handler.postDelayed(timeoutTask, TIMEOUT_MS);
        Main.init(context, appKey);
        ThreadHelper.runOnBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                Main.getOpenAnmsID(context, new Listener() {
                    @Override
                    public void handler(String id) {
                        // Cancels the pending timeout. Claiming the callback below still covers
                        // the case where the timeout has already run.
                        if(handler != null){
                            handler.removeCallbacks(timeoutTask);
                            timeoutTask = null;
                            handler = null;
                        }
                        final Callback callback;
                        synchronized (ShuMengIdFetcher.this) {
                            callback = ShuMengIdFetcher.this.callback;
                            ShuMengIdFetcher.this.callback = null;
                        }
                        // Example: an id arriving at 1.2 s cancels the timeout and is reported. An
                        // id arriving at 3.5 s finds the callback already cleared by onTimeout, so
                        // nothing is reported.
                        if (TextUtils.isEmpty(id) || StringLookup.lookupText("").equals(id) || StringLookup.lookupText("").equals(id)) {
                            LogUtils.loge(null, StringLookup.lookupText("") + id);
                            if(callback != null){
                                callback.onError(CODE_NONE);
                            }
                        } else {
                            LogUtils.loge(null, StringLookup.lookupText("") + id);
                            if (callback != null) {
                                callback.onSuccess(id);
                            }
                        }
                    }
                });
            }
        }, 200);
    }

    /**
     * Synchronized on the instance, the same lock the listener uses when it takes the callback.
     */
    private synchronized void onTimeout() {
        if(callback == null){
            return;
        }
        callback.onError(CODE_ERROR);
        LogUtils.loge(null, StringLookup.lookupText(""));
        callback = null;
    }
}
