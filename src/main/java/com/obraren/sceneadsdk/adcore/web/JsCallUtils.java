/*
 * Turns a function name and its arguments into a JavaScript call string, and posts that script's
 * evaluation to a WebView.
 */
package com.obraren.sceneadsdk.adcore.web;

import android.webkit.WebView;

import org.json.JSONObject;

/** Builds a JavaScript function call and runs it in a web page. */
public class JsCallUtils {

    /** {@code fn(arg1,arg2,...)} with each argument as a JavaScript literal. */
    public static String buildCall(String function, Object... args) {
        StringBuilder call = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                call.append(',');
            }
            Object arg = args[i];
            // Numbers and booleans go in bare, and anything else, null included, becomes a quoted
            // JSON string, so buildCall("f", 1, "a", null) gives f(1,"a","null").
            call.append(arg instanceof Number || arg instanceof Boolean ? String.valueOf(arg) : JSONObject.quote(String.valueOf(arg)));
        }
        return call.append(')').toString();
    }

    /** Runs the script in the page, on the web view's thread. */
    public static void evaluate(WebView webView, String script) {
        // Posting runs evaluateJavascript on the view's own thread, so callers on other threads
        // can use it; the script's result is discarded.
        webView.post(() -> webView.evaluateJavascript(script, null));
    }
}
