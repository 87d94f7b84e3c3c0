/*
 * Abstract base for JavaScript bridge objects. It keeps the context, a weak reference to the
 * WebView and the hosting callback, and subclasses implement invokeJs to send results back to the
 * page. destroy drops all three, so the bridge no longer holds the screen.
 */
package com.obraren.sceneadsdk.base.common;

import android.content.Context;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/** Base of the objects a web page calls into; answers the page through {@link #invokeJs}. */
public abstract class BaseWebInterface {

    protected Context mContext;
    /**
     * Weak, so the bridge does not keep the WebView alive; get() can return null once the view is
     * collected.
     */
    protected WeakReference<WebView> webViewReference;
    protected WebInterfaceCallback callback;

    public BaseWebInterface(Context context, WebView webView, WebInterfaceCallback callback) {
        this.mContext = context;
        this.webViewReference = new WeakReference<>(webView);
        this.callback = callback;
    }

    public abstract void invokeJs(Object... args);

    public void destroy() {
        webViewReference.clear();
        callback = null;
        mContext = null;
    }
}
