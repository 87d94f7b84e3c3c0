/*
 * Adapts a loaded UMNativeAD to the NativeAd interface that the style views read;
 * UmengBannerAdLoader builds it after a load. Text and image getters read straight from the Umeng
 * ad, and the fields it lacks get fixed answers. doRegister ties the shown view to Umeng, so that
 * Umeng's show and click callbacks become notifyAdShow and notifyAdClick.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.umeng.message.api.UPushAdApi;
import com.umeng.union.UMNativeAD;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded Umeng native ad: its data for the style view, and the view it is shown in handed to
 * Umeng, which reports exposure and clicks; a failure goes to the loader's failure report.
 */
public class UmengNativeAdWrapper extends NativeAd<UMNativeAD> {

    /**
     * Used for the source type and for reporting view failures back to the loader that created
     * this ad.
     */
    private final RenderingAdLoader loader;

    public UmengNativeAdWrapper(RenderingAdLoader loader, UMNativeAD nativeAd, IAdListener adListener) {
        super(nativeAd, adListener);
        this.loader = loader;
    }

    @Override
    public int getAdTag() {
        return 0;
    }

    @Override
    public String getTitle() {
        return mNativeAdObj.getTitle();
    }

    @Override
    public String getDescription() {
        return mNativeAdObj.getContent();
    }

    @Override
    public String getIconUrl() {
        return mNativeAdObj.getIconUrl();
    }

    /**
     * Fixed answers: this is never an app ad, and getBtnText and getSource return null.
     */
    @Override
    public boolean isIsApp() {
        return false;
    }

    @Override
    public List<String> getImageUrlList() {
        // Built once on the first call and then cached; it holds the single image URL, or stays
        // empty when the ad has none.
        if (mImageUrlList == null) {
            mImageUrlList = new ArrayList<>();
            if (!TextUtils.isEmpty(mNativeAdObj.getImageUrl())) {
                mImageUrlList.add(mNativeAdObj.getImageUrl());
            }
        }
        return mImageUrlList;
    }

    @Override
    public String getBtnText() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public String getSourceType() {
        // Null when the loader has no ad source.
        return loader.getSource() != null ? loader.getSource().getSourceType() : null;
    }

    @Override
    public View getAdvancedView() {
        return null;
    }

    @Override
    public void unRegisterView() {
    }

    @Override
    protected void doRegister(ViewGroup container, View view) {
        mNativeAdObj.bindView(view, new UPushAdApi.AdCallback() {
            @Override
            public void onShow(UPushAdApi.AdType adType) {
                notifyAdShow();
            }

            @Override
            public void onClicked(UPushAdApi.AdType adType) {
                notifyAdClick();
            }

            @Override
            public void onFailure(UPushAdApi.AdType adType, String message) {
                // Failures after binding are reported with code -1 and Umeng's message.
                loader.reportFailure(new ErrorInfo(-1, message));
            }
        });
    }

    /** Frees the Umeng ad (its view binding) when the loader is destroyed. */
    public void release() {
        mNativeAdObj.destroy();
    }
}
