/*
 * Activity whose whole content is a DWebView. It registers a JsBridgeHandler on the view for calls
 * from the page, enables JavaScript, and loads the URL from the EXTRA_URL extra. PageLauncher and
 * SupportService start it, and onDestroy releases the bridge before the view.
 */
package com.obraren.sceneadsdk.adcore.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obraren.sceneadsdk.base.common.WebInterfaceCallback;

import unnamed.JsBridgeHandler;
import wendu.dsbridge.DWebView;

/** The app's web page screen: shows the page at the URL it is started with; the page calls the JS bridge. */
public class WebPageActivity extends Activity implements WebInterfaceCallback {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SCENE_AD_PATH = "sceneAdPath";

    protected WebView webView;
    protected JsBridgeHandler jsBridgeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new DWebView(this);
        // The activity is passed both as the context and as the WebInterfaceCallback host of the
        // bridge.
        jsBridgeHandler = new JsBridgeHandler(this, webView, this);
        ((DWebView) webView).addJavascriptObject(jsBridgeHandler, null);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With a missing or empty URL nothing is loaded, and the screen stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The bridge is released first, while the view it refers to still exists.
        jsBridgeHandler.destroy();
        webView.destroy();
        super.onDestroy();
    }
}
