/*
 * Loads and shows an MBridge native advanced ad for a feed slot. loadAd sizes the view from the
 * banner container width, or from the screen width when that is zero. It builds an
 * MBNativeAdvancedHandler on the activity and registers a listener that forwards load, impression,
 * click and close events to adListener and moves to the next source on failure. doShow attaches
 * the ready ad view to the banner container, and notifyShowFailed reports each case where it
 * cannot. destroy detaches the view and releases the handler, and eCPM calculation is declined.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeAdvancedAdListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.ref.WeakReference;

/**
 * MBridge高级原生广告
 *
 */

public class NativeAdvancedLoader extends MobvistaBaseAdLoader{

    /**
     * Created in loadAd and cleared in destroy. doShow and the load callback both read it, so a
     * show before loading or after destroy finds null.
     */
    private MBNativeAdvancedHandler mAdHandler;
    public NativeAdvancedLoader(final Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adParam, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adParam, sceneAdId);
    }

    @Override
    protected void loadAd() {
        // The handler cannot be built without an activity, so the failure is recorded and the next
        // source is tried before any sizing work.
        if (activity == null) {
            String msg = StringLookup.lookupText("");
            LogUtils.loge(AD_LOG_TAG, msg);
            loadFailStat(msg);
            loadNext();
            return;
        }

        // 设置Mobvista广告实际展示的大小
        int bannerWidth = 0;
        // getWidth returns 0 for a container that has not been laid out yet, and the screen-width
        // fallback below covers that case too.
        if (params != null && params.getBannerContainer() != null){
            bannerWidth = params.getBannerContainer().getWidth();
        }
        if (bannerWidth == 0){
            bannerWidth = ScreenUtils.getScreenWidth();
        }
        // Height keeps a 1.28 width-to-height ratio. For example, a 1080 px width gives 1080 /
        // 1.28 = 843.75, which the int cast truncates to 843.
        int bannerHeight = (int) (bannerWidth / 1.28f);

        // 创建高级原生广告实例
        mAdHandler = new MBNativeAdvancedHandler(activity, portionId, portionId2);
        // 设置广告实际展示的大小
        mAdHandler.setNativeViewSize(bannerWidth, bannerHeight);
        // 设置关闭按钮状态
        mAdHandler.setCloseButtonState(MBMultiStateEnum.positive);
        // 设置视频静音状态
        mAdHandler.setPlayMuteState(1);
        // 设置视频自动循环播放模式
        mAdHandler.autoLoopPlay(3);

        mAdHandler.setAdListener(new NativeAdvancedAdListener() {
            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + msg);
                loadFailStat(msg);
                loadNext();
            }

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));

                // The handler may already be null if destroy ran before this callback, and then
                // the request id passed on is null.
                String requestId = mAdHandler != null ? mAdHandler.getRequestId() : null;
                applyPlacementInfo(new PlacementInfo(requestId));

                if (adListener != null){
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null){
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null){
                    adListener.onAdClicked();
                }
            }

            // Leaving the app and the full-screen transitions are only logged and are not
            // forwarded to adListener.
            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onClose(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null){
                    adListener.onAdClosed();
                }
            }
        });

        mAdHandler.load();
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    protected void doShow(Activity activity) {
        // No handler means loadAd never built one or destroy has already cleared it.
        if (mAdHandler == null) {
            //异常广告处理
            notifyShowFailed(StringLookup.lookupText(""));
            return;
        }

        boolean isAdHandled = false;
        if (mAdHandler != null && mAdHandler.isReady()) {
            ViewGroup adView = mAdHandler.getAdViewGroup();
            // The view is added only when it has no parent, because addView throws for a child
            // that already has one. A second show of an attached ad therefore goes to the failure
            // report instead.
            if (params != null && params.getBannerContainer() != null && adView.getParent() == null) {
                // The SDK gets a weak reference to the showing activity, so it can use that
                // activity without keeping it alive.
                MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<Activity>(activity));
                isAdHandled = true;
                params.getBannerContainer().addView(adView);
                mAdHandler.onResume();
            }
        }
        // The other cases end here: the handler is not ready, there is no container, or the view
        // already has a parent. A failure is reported only when a listener is set.
        if (!isAdHandled){
            if (adListener != null){
                //异常广告处理
                notifyShowFailed(StringLookup.lookupText(""));
            }
        }
    }


    /**
     * 记录展示失败原因，并以错误码-1回调展示失败
     *
     * @param msg 失败原因
     */
    private void notifyShowFailed(String msg) {
        // The looked-up prefix is added to the reason. The result is logged and recorded as the
        // failure statistic before the listener is called.
        String error = StringLookup.lookupText("") + msg;
        LogUtils.logi(null, StringLookup.lookupText("") + error);
        loadFailStat(error);
        // IAdListener2 gets error code -1 with the message and a plain listener gets the bare
        // callback. instanceof is false for null, so a null listener falls to the second test and
        // receives nothing.
        if (adListener instanceof IAdListener2) {
            ((IAdListener2) adListener).onAdShowFailed(new ErrorInfo(-1, error));
        } else if (adListener != null) {
            adListener.onAdShowFailed();
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        if (mAdHandler != null){
            // The view is detached from its current parent before release. A failing removeView is
            // caught and printed so that release still runs.
            if (mAdHandler.getAdViewGroup() != null && mAdHandler.getAdViewGroup().getParent() != null){
                ViewGroup parent = (ViewGroup) mAdHandler.getAdViewGroup().getParent();
                try {
                    parent.removeView(mAdHandler.getAdViewGroup());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mAdHandler.release();
            // Clearing the field sends a later doShow down the no-handler path.
            mAdHandler = null;
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Declines eCPM calculation for this source.
        return false;
    }
}
