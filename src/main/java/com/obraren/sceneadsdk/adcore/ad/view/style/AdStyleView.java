/*
 * The layout a native ad is drawn in: renderNativeView fills it through setNativeData and adds
 * getAdContainer() to the container.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import android.view.View;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;

/** How a native ad is laid out: the view it shows in, filled from the ad's data. */
public interface AdStyleView {

    View getAdContainer();

    void setNativeData(NativeAd<?> data);
}
