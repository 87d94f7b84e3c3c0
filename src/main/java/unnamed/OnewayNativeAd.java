/*
 * Adapts a Oneway IFeedAd to the NativeAd contract. Title, icon, images and video view are read
 * from the wrapped object, while the button text and the source fields are fixed looked-up
 * strings. doRegister hands a view group to the SDK, and the SDK's exposure and click callbacks
 * are forwarded as notifyAdShow and notifyAdClick.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.onewaycore.R;
import com.obraren.vipgift.StringLookup;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.feed.IFeedAd;

public class OnewayNativeAd extends NativeAd<IFeedAd> {
    public OnewayNativeAd(IFeedAd iFeedAd, IAdListener adListener) {
        super(iFeedAd, adListener);
    }

    @Override
    public int getAdTag() {
        return R.drawable.sceneadsdk_oneway_logo;
    }

    @Override
    public String getTitle() {
        return mNativeAdObj.getTitle();
    }

    /**
     * Always null, so callers must cope with a missing description.
     */
    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return mNativeAdObj.getIconImage();
    }

    /**
     * Always reports a non-app ad.
     */
    @Override
    public boolean isIsApp() {
        return false;
    }

    /**
     * Built on the first call from the SDK images and cached in mImageUrlList; later calls return
     * that same list.
     */
    @Override
    public List<String> getImageUrlList() {
        if (null == mImageUrlList) {
            mImageUrlList = new ArrayList<>();
            mImageUrlList.addAll(mNativeAdObj.getImages());
        }

        return mImageUrlList;
    }

    @Override
    public String getBtnText() {
        return StringLookup.lookupText("");
    }

    @Override
    public String getSource() {
        return StringLookup.lookupText("");
    }

    @Override
    public String getSourceType() {
        return StringLookup.lookupText("");
    }

    /**
     * A null result means a non-video ad; OnewayFeedAdSource.isVideo relies on this.
     */
    @Override
    public View getAdvancedView() {
        return mNativeAdObj.getVideoView();
    }

    /**
     * Intentionally empty: nothing is unregistered from the SDK.
     */
    @Override
    public void unRegisterView() {

    }

    @Override
    protected void doRegister(ViewGroup container, View view) {
        // The container only guards entry here and is never passed to the SDK.
        if (mNativeAdObj == null || container == null) {
            return;
        }

        // The view itself is used when it is a ViewGroup, otherwise its parent when that parent is
        // a ViewGroup; if neither holds, null is handed to handleAdEvent.
        ViewGroup clickableView = null;
        if (view instanceof ViewGroup) {
            clickableView = (ViewGroup) view;
        } else if (view.getParent() != null) {
            if (view.getParent() instanceof ViewGroup) {
                clickableView = (ViewGroup) view.getParent();
            }
        }

        mNativeAdObj.handleAdEvent(clickableView, new OWFeedAdEventListener() {
            @Override
            public void onExposured(IFeedAd iFeedAd) {
                notifyAdShow();
            }

            @Override
            public void onClicked(IFeedAd iFeedAd) {
                notifyAdClick();
            }
        });
    }
}
