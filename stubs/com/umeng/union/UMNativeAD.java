/*
 * Title is the ad type's name, content the app key, icon and image URLs null; show and
 * setAdCloseListener do nothing, and destroy clears the bound view's click listener.
 */
package com.umeng.union;

import android.app.Activity;
import android.view.View;

import com.umeng.message.api.UPushAdApi;

/**
 * Stand-in for the Umeng ad SDK's native ad (UMNativeAD), which can't be had here: the ad's data,
 * drawn by the app in its own views. Binding a view counts as its exposure; a click on that view
 * is the ad's click.
 */
public class UMNativeAD implements UPushAdApi.AdDisplay {

    private final UPushAdApi.AdType adType;
    private final String title;
    private final String content;
    private View boundView;

    UMNativeAD(UPushAdApi.AdType adType, String appKey) {
        this.adType = adType;
        this.title = adType.name();
        this.content = appKey;
    }

    public UPushAdApi.AdType getAdType() {
        return adType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    /** Binds the view the app drew the ad in: reports the exposure now and every click on it. */
    public void bindView(View view, UPushAdApi.AdCallback callback) {
        if (view == null) {
            return;
        }
        boundView = view;
        view.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClicked(adType);
            }
        });
        if (callback != null) {
            callback.onShow(adType);
        }
    }

    /** A native ad has no window of its own: the app shows it in its views (bindView). */
    @Override
    public void show(Activity activity) {
    }

    /** Closed with the app's views that show it, so it reports no close of its own. */
    @Override
    public void setAdCloseListener(UPushAdApi.AdCloseListener listener) {
    }

    @Override
    public void destroy() {
        if (boundView != null) {
            boundView.setOnClickListener(null);
            boundView = null;
        }
    }
}
