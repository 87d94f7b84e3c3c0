/*
 * Set-up state and app key are read at the call, but the listener hears only from a task posted to
 * the main looper; a null listener drops the load, and loadInterstitialAd ignores its context.
 */
package com.umeng.union;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushAdApi;

/**
 * Stand-in for the Umeng ad SDK's entry (UMUnionSdk), which can't be had here. A load answers on
 * the main thread with an ad built from the request (its type and the app key UMConfigure was set
 * up with); a load carries no ad id, so it fails only when the SDK was not set up (UMConfigure.init).
 * The callback set here hears what an interstitial does once shown.
 */
public class UMUnionSdk {

    private static UPushAdApi.AdCallback adCallback;

    private static final UPushAdApi API = new UPushAdApi() {
        @Override
        public void loadInterstitialAd(Context context, AdLoadListener<AdDisplay> listener) {
            load(AdType.INTERSTITIAL, listener, appKey -> new UMInterstitialAD(appKey));
        }
    };

    public static UPushAdApi getApi() {
        return API;
    }

    public static void loadNativeBannerAd(UPushAdApi.AdLoadListener<UMNativeAD> listener) {
        load(UPushAdApi.AdType.NATIVE_BANNER, listener, appKey -> new UMNativeAD(UPushAdApi.AdType.NATIVE_BANNER, appKey));
    }

    public static void loadNativeLargeBannerAd(UPushAdApi.AdLoadListener<UMNativeAD> listener) {
        load(UPushAdApi.AdType.NATIVE_LARGE_BANNER, listener, appKey -> new UMNativeAD(UPushAdApi.AdType.NATIVE_LARGE_BANNER, appKey));
    }

    public static synchronized void setAdCallback(UPushAdApi.AdCallback callback) {
        adCallback = callback;
    }

    static synchronized UPushAdApi.AdCallback getAdCallback() {
        return adCallback;
    }

    interface AdFactory<T> {
        T create(String appKey);
    }

    private static <T extends UPushAdApi.AdDisplay> void load(UPushAdApi.AdType type, UPushAdApi.AdLoadListener<T> listener, AdFactory<T> factory) {
        if (listener == null) {
            return;
        }
        boolean setUp = UMConfigure.getContext() != null;
        String appKey = UMConfigure.getAppKey();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!setUp) {
                listener.onFailure(type, "UMConfigure.init was not called");
            } else {
                listener.onSuccess(type, factory.create(appKey));
            }
        });
    }
}
