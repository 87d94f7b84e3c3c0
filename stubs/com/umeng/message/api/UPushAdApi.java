/*
 * Only interstitial loading is declared; native ads load through UMUnionSdk's static methods.
 */
package com.umeng.message.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's ad interface (UPushAdApi), which can't be had here: the ad
 * types, the loaded ad (AdDisplay) and the listeners through which the SDK reports.
 */
public interface UPushAdApi {

    enum AdType {
        NATIVE_BANNER, NATIVE_LARGE_BANNER, INTERSTITIAL
    }

    /** A loaded ad. */
    interface AdDisplay {
        void show(Activity activity);

        void setAdCloseListener(AdCloseListener listener);

        void destroy();
    }

    interface AdLoadListener<T extends AdDisplay> {
        void onSuccess(AdType adType, T ad);

        void onFailure(AdType adType, String message);
    }

    interface AdCloseListener {
        void onClosed(AdType adType);
    }

    /** What a shown ad reports; override the events wanted. */
    abstract class AdCallback {
        public void onShow(AdType adType) {
        }

        public void onClicked(AdType adType) {
        }

        public void onFailure(AdType adType, String message) {
        }
    }

    /** Loads an interstitial; a null context loads with the one the SDK was set up with. */
    void loadInterstitialAd(Context context, AdLoadListener<AdDisplay> listener);
}
