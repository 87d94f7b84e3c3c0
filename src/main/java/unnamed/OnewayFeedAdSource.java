/*
 * Loads a Oneway feed ad for this slot and wraps the first returned item in an OnewayNativeAd
 * stored as nativeAdData. Showing it goes through the base class's native rendering. A load error
 * or an empty result hands control to the next source through loadNext.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

import java.util.List;

import mobi.oneway.export.Ad.OWFeedAd;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

public class OnewayFeedAdSource extends ActivityAdLoader {

    /**
     * Holds the SDK loader from loadAfterInit until destroy.
     */
    private OWFeedAd feedAd = null;

    public OnewayFeedAdSource(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {

        // context and positionId are inherited from the base loader.
        feedAd = new OWFeedAd(context, positionId);

        feedAd.load(new OWFeedAdListener() {
            @Override
            public void onError(OnewaySdkError onewaySdkError, String msg) {
                // Moves on to the next source first, then records the failure with code -100.
                loadNext();
                loadFailStat(-100, msg);
            }

            @Override
            public void onAdLoad(List<IFeedAd> list) {

                // A null or empty list falls through to the next source without a failure stat
                // being recorded.
                if (list == null || list.isEmpty()) {
                    loadNext();
                } else {
                    // Only the first item is wrapped; any further items are dropped.
                    nativeAdData = new OnewayNativeAd(list.get(0), adListener);
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }

            }
        });
    }


    @Override
    protected void doShow(Activity activity) {
        renderNativeView();
    }


    /**
     * Reports video when the wrapped ad supplies a video view; before a load completes, it falls
     * back to the base answer.
     */
    @Override
    protected boolean isVideo() {
        if (nativeAdData != null) {
            return nativeAdData.getAdvancedView() != null;
        }
        return super.isVideo();
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public void destroy() {
        // Base cleanup runs before the SDK reference is released.
        super.destroy();
        if (feedAd != null) {
            feedAd = null;
        }
    }
}
