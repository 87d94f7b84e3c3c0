/*
 * Loads a splash ad through the TTAdNative SDK with a 5000 ms timeout, records its bid price, and
 * on show attaches its view to the banner container. When the position config enables useIcon, the
 * slot is sized to the container or the screen and the shrink-to-icon "click eye" flow is set up.
 * In that flow ClickEyeListener takes the SDK's animation callbacks and drives the shared
 * SplashClickEyeManager, which holds the splash ad, its view and the window's decor view. Errors
 * and timeouts fall back to the next source through loadNext. Skip and time-over events end in
 * onAdClosed or onVideoFinish.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.DownloadListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.csjcore.TTSplashUtil;
import com.obraren.vipgift.StringLookup;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * description : 穿山甲开屏广告
 */
public class SplashAdLoader extends BaseBiddingAdLoader {

    /**
     * Kept so that the click handler can remove the floating icon view that this listener created.
     */
    private ClickEyeListener clickEyeListener;
    private SplashClickEyeManager clickEyeManager;

    private TTSplashAd splashAd;
    /**
     * Read once from the position config in the constructor. It decides how the slot is built and
     * whether the click-eye flow is set up.
     */
    private boolean useIcon;

    public SplashAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
        useIcon = positionConfigItem.isUseIcon();
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return getExtraInfoJson();
    }

    @Override
    protected String getBiddingToken() {
        // The token comes from the shared buildAdSlot. With useIcon, loadAd builds its own sized
        // slot, so the slot loaded can differ from the one the token was made for.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 3);
    }

    @Override
    protected void loadAd() {
        AdSlot adSlot;
        if (useIcon) {
            // 1080x1920 is kept only when there is no container. Otherwise the container's
            // measured size is used, or the screen size if it is not laid out yet. For example, a
            // container of 720x0 falls back to the full screen size.
            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(positionId).setImageAcceptedSize(1080, 1920);
            ViewGroup viewGroup = params.getBannerContainer();

            if (viewGroup != null) {
                int width = viewGroup.getWidth();
                int height = viewGroup.getHeight();
                if (width > 0 && height > 0) {
                    builder.setImageAcceptedSize(width, height);
                } else {
                    builder.setImageAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                }
            }
            // Ad markup from a won bid is attached so that the SDK loads that ad; with none, the
            // slot loads without a bid.
            if (!TextUtils.isEmpty(bidAdm)) {
                builder.withBid(bidAdm);
            }
            adSlot = builder.build();
        } else {
            adSlot = buildAdSlot();
        }


        // The final 5000 argument is the load timeout in milliseconds; if it runs out, onTimeout
        // is called instead of onError.
        createAdNative().loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + message);
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onTimeout() {
                // A timeout is handled like an error: fall back to the next source and record a
                // fixed failure message.
                loadNext();
                loadFailStat(StringLookup.lookupText(""));
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // Stored before anything else so that doShow, getReflectTarget and
                // getExtraInfoJson all see this ad.
                splashAd = ttSplashAd;

                // 获取广告竞价价格
                SplashAdLoader.this.onBidSuccess(splashAd.getMediaExtraInfo());
                if (useIcon) {
                    LogUtils.logw(AD_LOG_TAG, StringLookup.lookupText(""));
                    // Click-eye is wired up right after load, before show, using the ad's own
                    // splash view.
                    setupClickEye(splashAd, splashAd.getSplashView());
                } else {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }

                // 注册广告下载监听器
                splashAd.setDownloadListener(new DownloadListener(SplashAdLoader.this));
                // ttSplashAd is the same object as splashAd, so this listener belongs to the
                // stored ad.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdSkip() {
                        // Skipping ends in onAdClosed, while the time-over callback below ends in
                        // onVideoFinish and does not call onAdClosed.
                        checkClickEyeSupport();
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        checkClickEyeSupport();
                        if (null != adListener) {
                            adListener.onVideoFinish();
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                        // A click removes the floating icon view and clears the reference, so the
                        // view is not removed a second time later.
                        if (clickEyeListener != null && clickEyeListener.clickEyeView != null) {
                            TTSplashUtil.removeFromParent(clickEyeListener.clickEyeView);
                            clickEyeListener.clickEyeView = null;
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * 查看点眼库支持情况
     */
    private void checkClickEyeSupport() {
        // Does nothing without useIcon. A toast appears only in debug builds and only when the SDK
        // reports no support.
        if (useIcon) {
            boolean supportSplashClickEye = TTSplashUtil.isSupportSplashClickEye();
            String msg = StringLookup.lookupText("") + supportSplashClickEye;
            LogUtils.logw(null, msg);
            if (SceneAdCore.isDebug() && !supportSplashClickEye) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // The parent check adds the splash view only once. Android's addView throws when the child
        // already has a parent.
        if (splashAd != null
                && splashAd.getSplashView().getParent() == null) {
            if (params != null && params.getBannerContainer() != null) {
                params.getBannerContainer().addView(splashAd.getSplashView());
            }
        }
    }

    private void setupClickEye(TTSplashAd splashAd, View adView) {
        if (splashAd == null || adView == null) {
            return;
        }
        // Click-eye needs an Activity for its window and content view. With any other context only
        // an error is logged and no icon flow runs.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            clickEyeListener = new ClickEyeListener(activity, splashAd, params.getBannerContainer(), params.isShouldShowTTSplashAnim());
            splashAd.setSplashClickEyeListener(clickEyeListener);
            clickEyeManager = SplashClickEyeManager.getInstance();
            clickEyeManager.setSplashInfo(splashAd, adView, activity.getWindow().getDecorView());
        } else {
            LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText(""));
        }
    }


    /**
     * Receives the SDK's click-eye callbacks. The activity is held through a SoftReference, so the
     * listener does not keep it strongly reachable.
     */
    public static class ClickEyeListener implements ISplashClickEyeListener {
        private SoftReference<Activity> activityRef;
        private TTSplashAd splashAd;
        private View clickEyeView;
        private View container;

        private boolean shouldShowAnim;

        public ClickEyeListener(Activity activity, TTSplashAd splashAd, View container, boolean shouldShowAnim) {
            activityRef = new SoftReference<>(activity);
            this.splashAd = splashAd;
            this.container = container;
            this.shouldShowAnim = shouldShowAnim;
        }

        @Override
        public void onSplashClickEyeAnimationStart() {
            if (shouldShowAnim) {
                startClickEyeAnimation();
            }
        }

        @Override
        public void onSplashClickEyeAnimationFinish() {
            SplashClickEyeManager clickEyeManager = SplashClickEyeManager.getInstance();
            boolean isSplashClickEyeSupported = clickEyeManager.isSplashClickEyeSupported();
            // The icon view is removed only when the animation was shown and the SDK reported
            // support, but the manager's splash data is cleared in every case.
            if (shouldShowAnim && isSplashClickEyeSupported) {
                LogUtils.logi(null, StringLookup.lookupText(""));
                TTSplashUtil.removeFromParent(clickEyeView);
            }
            clickEyeManager.clearSplashData();
        }

        @Override
        public boolean isSupportSplashClickEye(boolean ttSplashClickEye) {
            // Stores the flag reported by the SDK in the shared manager, where
            // onSplashClickEyeAnimationFinish reads it, and always answers false to the SDK.
            SplashClickEyeManager.getInstance().setSplashClickEyeSupported(ttSplashClickEye);
            return false;
        }

        private void startClickEyeAnimation() {
            // Stops if the activity has been collected or the ad or container is missing, so no
            // animation starts and clickEyeView stays unset.
            if (activityRef.get() == null ||
                    splashAd == null || container == null) {
                return;
            }
            SplashClickEyeManager clickEyeManager = SplashClickEyeManager.getInstance();
            ViewGroup contentView = activityRef.get().findViewById(android.R.id.content);
            // The container is animated into the activity's content view, which is passed for both
            // target arguments. The returned view is kept so that the click and finish handlers
            // can remove it.
            clickEyeView = clickEyeManager.startSplashClickEyeAnimation(container, contentView, contentView, new SplashClickEyeManager.ClickEyeAnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    // Tells the SDK that the icon animation has ended, but only while an ad is
                    // still held.
                    if (splashAd != null) {
                        splashAd.splashClickEyeAnimationFinish();
                    }
                }

                @Override
                public void onAnimationStart(int animationTimes) {

                }
            });
        }
    }

    @Override
    protected Object getReflectTarget() {
        // Returns the loaded splash ad, or null before a load has succeeded.
        return splashAd;
    }

    protected JSONObject getExtraInfoJson() throws Throwable {
        Class<?> clazz = splashAd.getClass();
        // Unlike the draw-feed loader, the field is looked up directly on the ad's own class, and
        // any reflection failure propagates to the caller.
        Field field = clazz.getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object adImpl = field.get(splashAd);
        Method method = adImpl.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) method.invoke(adImpl);
    }
}
