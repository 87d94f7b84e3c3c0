/*
 * Loads one banner ad through the MBridge SDK and turns its callbacks into IAdListener events and
 * base-class statistics. loadAd builds an MBBannerView sized to the container's content width,
 * installs the listener and starts either a plain load or a bid load. doShow attaches the view to
 * the banner container, and onResume, onPause and destroy forward lifecycle calls to it. The
 * loaded and loadFailed flags are shared by the callbacks so that one outcome is reported per
 * worker: after a success or a first failure, further failures are only logged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.ref.WeakReference;

public class BannerAdWorker extends MobvistaBaseAdLoader {

    private MBBannerView bannerView;

    public BannerAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    /**
     * Set by onLoadSuccessed; once true, later onLoadFailed calls no longer move on to the next
     * source.
     */
    private boolean loaded;
    // 加载失败
    private boolean loadFailed;

    @Override
    protected void loadAd() {
        // Default width in dp, kept when there is no container or its content width is not
        // positive.
        int widthDp = 320;
        if (params != null && params.getBannerContainer() != null) {
            ViewGroup bannerContainer = params.getBannerContainer();
            // Content width in px excludes padding. For example, a 1080 px container with 24 px
            // padding on each side gives 1080 - 24 - 24 = 1032 px, which px2dip then converts to
            // dp.
            int contentWidth = bannerContainer.getWidth() - bannerContainer.getPaddingLeft() - bannerContainer.getPaddingRight();
            // Before layout, getWidth returns 0, so this check leaves the 320 dp default in place.
            if (contentWidth > 0) {
                widthDp = PxUtils.px2dip(contentWidth);
            }
        }

        bannerView = new MBBannerView(context);
        // The computed dp width goes in as the width. The height is passed as dip2px(45).
        BannerSize bannerSize = new BannerSize(5, widthDp, PxUtils.dip2px(45));
        // portionId and portionId2 come from the base loader and identify the placement to the
        // SDK.
        bannerView.init(bannerSize, portionId, portionId2);
        // The view fills the parent's width and is fixed at 45 dp high, matching the height given
        // in BannerSize.
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                PxUtils.dip2px(45)));

        bannerView.setRefreshTime(15);

        // The close button is enabled, so a user close arrives in onCloseBanner and is forwarded
        // as onAdClosed.
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String error) {
                LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText("")+error);
                // Any failure that arrives after a success or after the first failure stops here,
                // so loadNext and the failure stat run at most once.
                if (loaded || loadFailed) {
                    return;
                }
                LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText("")+error);
                loadNext();
                loadFailStat(error);
                loadFailed = true;
            }

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText(""));
                // This is set before the listener is told, so any failure callback that follows is
                // ignored.
                loaded = true;
                // Resets the base-class click and show-notified flags for this newly loaded ad.
                mIsClick = false;
                mIsNotifyShowEvent = false;
                // requestId stays null if bannerView is gone, and applyPlacementInfo still runs
                // with that null.
                String requestId=null;
                if (bannerView!=null) {
                    requestId = bannerView.getRequestId();
                }
                applyPlacementInfo(new PlacementInfo(requestId));

                if (BannerAdWorker.this.adListener != null) {
                    BannerAdWorker.this.adListener.onAdLoaded();
                }

            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText(""));
                if (BannerAdWorker.this.adListener != null) {
                    BannerAdWorker.this.adListener.onAdShowed();
                }
                // The impression is reported to the listener first, then to the base class through
                // onAdShown.
                onAdShown();
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText(""));
                if (BannerAdWorker.this.adListener != null) {
                    BannerAdWorker.this.adListener.onAdClicked();
                }
            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText(""));
                if (BannerAdWorker.this.adListener != null) {
                    BannerAdWorker.this.adListener.onAdClosed();
                }
            }

            // Full-screen and leave-app callbacks are not forwarded.
            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {

            }
        });
        // A null or empty bidToken selects a normal load; otherwise the ad is loaded from the bid
        // token.
        if (TextUtils.isEmpty(bidToken)) {
            bannerView.load();
        } else {
            bannerView.loadFromBid(bidToken);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bannerView exists only after loadAd has run, so lifecycle calls made before that do
        // nothing.
        if (bannerView != null) {
            bannerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.onPause();
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.BANNER;
    }


    @Override
    protected void doShow(Activity activity) {
        // Android's addView throws IllegalStateException for a view that already has a parent, so
        // the view is added only while it has none.
        if (bannerView != null && bannerView.getParent() == null) {
            if (params != null && params.getBannerContainer() != null) {
                // The SDK receives the activity inside a WeakReference rather than a strong one.
                MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<>(activity));
                params.getBannerContainer().addView(bannerView);
            }
        }
    }

    @Override
    public boolean isSupportCache() {
        // Both caching and preloading depend on whether the base class holds an activity.
        return activity != null;
    }

    @Override
    public boolean isSupportPreLoad() {
        return activity != null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The view is detached from its container before release, so the container does not keep a
        // released view.
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView.release();
        }
    }
}
