/*
 * Bridges ad event tracking to batched network uploads. Each logEvent call goes to a StatScheduler
 * that this object creates with itself as the JsonConsumer, so batches built from stored events
 * come back through accept, which posts them to the subclass's endpoint. Every request built by
 * newRequestBuilder feeds the posted body back to the scheduler after a successful response, so
 * the stored events it lists can be marked as uploaded.
 */
package unnamed;

import static com.obraren.vipgift.StringLookup.lookupText;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

abstract class BaseStatSender extends BaseNetController implements AdTracker, JsonConsumer {
    private final StatScheduler batcher;

    protected BaseStatSender(Context context) {
        super(context);
        this.batcher = new StatScheduler(this);
    }

    protected abstract String getEndpoint();

    @Override
    protected final String getFunName() {
        return lookupText("");
    }


    /**
     * Responses and errors are only logged here; marking events as uploaded happens through the
     * secondary listener that newRequestBuilder attaches, not through these listeners.
     */
    @Override
    public void accept(JSONObject json) {
        newRequestBuilder()
                .setPath(getEndpoint())
                .setBody(json)
                .setMethod(Request.Method.POST)
                .setResponseListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        logResponse(jsonObject);
                    }

                    public void logResponse(JSONObject json) {
                        LogUtils.logd(lookupText(""), lookupText(""));
                    }
                })
                .setErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.logd(lookupText(""), lookupText("") + volleyError.getMessage());
                    }
                }).build().execute();
    }

    @Override
    public void release() {
        batcher.release();
    }

    @Override
    public final void logEvent(String eventName, JSONObject params) {
        this.batcher.logEvent(eventName, params);
    }

    /**
     * The secondary listener receives the request body that was sent, not the server reply, and
     * passes it to the scheduler so the events in it can be marked.
     */
    protected final StatRequest.Builder newRequestBuilder() {
        return new StatRequest.Builder(mContext).setSecondaryListener(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                enqueue(json);
            }

            public void enqueue(JSONObject json) {
                batcher.enqueueRaw(json);
            }
        });
    }
}
