/*
 * Base of a network's loaded native ad. Subclasses expose its title, images and other fields and
 * do the network's own view registration. The base keeps the listener and turns the network's
 * exposure and click events into IAdListener callbacks. AdLoader.renderNativeView fills a style
 * view from the getters and then calls registerView.
 */
package com.obraren.sceneadsdk.adcore.ad.data.result;

import android.view.View;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.core.IAdListener;

import java.util.List;

/**
 * A loaded native (self-rendered) ad of a network, wrapping the network's own ad object. The
 * loader renders it into a style view and registers the view, after which the network reports
 * exposure and clicks through notifyAdShow / notifyAdClick.
 */
public abstract class NativeAd<T> {

    /**
     * The network's own ad object, as given to the constructor.
     */
    protected T mNativeAdObj;

    /**
     * The base class never sets this; subclasses fill it.
     */
    protected List<String> mImageUrlList;

    protected IAdListener mAdListener;

    public NativeAd(T nativeAdObj, IAdListener adListener) {
        this.mNativeAdObj = nativeAdObj;
        this.mAdListener = adListener;
    }

    public abstract int getAdTag();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract boolean isIsApp();

    public abstract List<String> getImageUrlList();

    public abstract String getBtnText();

    public abstract String getSource();

    public abstract String getSourceType();

    public abstract View getAdvancedView();

    public abstract void unRegisterView();

    protected abstract void doRegister(ViewGroup container, View view);

    /** Hands the view the ad is shown in to the network, which then reports exposure and clicks. */
    public void registerView(ViewGroup container, View view) {
        doRegister(container, view);
    }

    /**
     * For subclasses to call when the network reports exposure; with a null listener it does
     * nothing.
     */
    protected void notifyAdShow() {
        if (mAdListener != null) {
            mAdListener.onAdShowed();
        }
    }

    /**
     * For subclasses to call when the network reports a click; with a null listener it does
     * nothing.
     */
    protected void notifyAdClick() {
        if (mAdListener != null) {
            mAdListener.onAdClicked();
        }
    }
}
