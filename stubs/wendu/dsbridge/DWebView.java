/*
 * Stand-in for the DSBridge web view (wendu.dsbridge.DWebView), which is not served by a registry:
 * a plain android.webkit.WebView whose page calls the methods of registered Java objects through
 * window._dsbridge.call("namespace.method", "{json argument}").
 */
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DWebView extends WebView {

    private final Map<String, Object> javascriptObjects = new HashMap<>();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    /** Lets the page call the object's public methods that take one JSON object, under the namespace ("" or null for none). */
    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /** Called by the page: runs the named method with the argument parsed as a JSON object. */
    @JavascriptInterface
    public void call(String methodName, String argument) throws Exception {
        int dot = methodName.lastIndexOf('.');
        Object object = javascriptObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
        if (object == null) {
            return;
        }
        // Any public method taking one JSONObject qualifies here, while DSBridge also requires
        // @JavascriptInterface.
        Method method = object.getClass().getMethod(methodName.substring(dot + 1), JSONObject.class);
        JSONObject data = argument == null ? null : new JSONObject(argument);
        // The method runs later on the main thread and returns nothing to the page, unlike
        // DSBridge's synchronous calls.
        post(() -> {
            try {
                method.invoke(object, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
