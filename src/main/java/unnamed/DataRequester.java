/*
 * Sends three kinds of JSON requests to URLs built by the inherited getUrl and hands the response
 * to the caller's Volley listeners. requestDefault uses GET with an empty body, requestWithCount
 * POSTs paging values and a type, and requestWithRange PUTs a start, an end and a type. Exceptions
 * while building a request are logged and swallowed, so in that case neither listener is called.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

import com.obraren.vipgift.StringLookup;

public class DataRequester extends BaseNetController {
    
    /**
     * Taken from the runtime class, so subclasses log under their own name.
     */
    private final String logTag = getClass().getSimpleName();
    
    public DataRequester(Context context) {
        super(context);
    }
    
    @Override
    protected String getFunName() {
        // Supplies the base controller's function name as a looked-up text.
        return StringLookup.lookupText("");
    }
    
    /**
     * 无参请求
     */
    public void requestDefault(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String demandUrl = getUrl(StringLookup.lookupText(""));
        try {
            JSONObject params = new JSONObject();
            requestBuilder()
                    .url(demandUrl)
                    .json(params)
                    .success(listener)
                    .fail(errorListener)
                    .method(Request.Method.GET)
                    .build()
                    .request();
        } catch (Exception e) {
            LogUtils.loge(logTag, e);
            e.printStackTrace();
        }
    }
    
    /**
     * pageSize is only sent when positive: 20 is included, while 0 or -1 leaves the key out
     * entirely. pageNum and type are always sent.
     */
    public void requestWithCount(int pageNum, int pageSize, String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String demandUrl = getUrl(StringLookup.lookupText(""));
        try {
            JSONObject params = new JSONObject();
            params.put(StringLookup.lookupText(""), pageNum);
            if (pageSize > 0) {
                params.put(StringLookup.lookupText(""), pageSize);
            }
            params.put(StringLookup.lookupText(""), type);
            requestBuilder()
                    .url(demandUrl)
                    .json(params)
                    .success(listener)
                    .fail(errorListener)
                    .method(Request.Method.POST)
                    .build()
                    .request();
        } catch (Exception e) {
            LogUtils.loge(logTag, e);
            e.printStackTrace();
        }
    }
    
    /**
     * start and end are sent as given, with no check on their order or range.
     */
    public void requestWithRange(int start, int end, String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String demandUrl = getUrl(StringLookup.lookupText(""));
        try {
            JSONObject params = new JSONObject();
            params.put(StringLookup.lookupText(""), start);
            params.put(StringLookup.lookupText(""), end);
            params.put(StringLookup.lookupText(""), type);
            requestBuilder()
                    .url(demandUrl)
                    .json(params)
                    .success(listener)
                    .fail(errorListener)
                    .method(Request.Method.PUT)
                    .build()
                    .request();
        } catch (Exception e) {
            LogUtils.loge(logTag, e);
            e.printStackTrace();
        }
    }
}
