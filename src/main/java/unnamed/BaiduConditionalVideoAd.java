/*
 * Wraps a Baidu NativeResponse as the app's NativeAd. The getters read title, description, icon,
 * images, logo and brand straight from the response. The two doRegister overloads bind the
 * caller's views so that the SDK's exposure and click callbacks reach notifyAdShow and
 * notifyAdClick. The single-view overload wraps its view into a one-element list and delegates
 * only when reflection cannot find a NativeAd method taking (ViewGroup, List). getAdvancedView
 * builds a video view lazily, and only when the response carries a non-empty video URL and a
 * positive duration.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.baiducore.R;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度信息流广告封装
 */
public class BaiduConditionalVideoAd extends NativeAd<NativeResponse> {
    /**
     * Created by the first getAdvancedView call that passes the video checks and returned as-is
     * afterwards; stays null for responses without usable video.
     */
    protected XNativeView videoView = null;
    /**
     * Kept from construction because the video view needs a Context; the response itself supplies
     * none here.
     */
    private final Context context;


    public BaiduConditionalVideoAd(Context context, NativeResponse nativeResponse, IAdListener listener) {
        super(nativeResponse, listener);
        this.context = context;
    }


    @Override
    protected void doRegister(ViewGroup viewGroup, View iconImageView) {
        // Set only when the reflective lookup succeeds, which makes this overload register nothing
        // itself.
        boolean isHasNewMethod = false;
        try {
            // getDeclaredMethod searches only methods declared directly on NativeAd, not inherited
            // ones or overrides in this subclass.
            NativeAd.class.getDeclaredMethod(StringLookup.lookupText(""), ViewGroup.class, List.class);
            isHasNewMethod = true;
        } catch (NoSuchMethodException e) {
            // A missing method is the expected fallback path; only the stack trace is printed and
            // the flag stays false.
            e.printStackTrace();
        }

        if (!isHasNewMethod) {
            LogUtils.logw(null, StringLookup.lookupText(""));
            // The single icon view becomes the whole click list, so the list overload uses it both
            // as the click target and as the source for the fallback container.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(iconImageView);
            doRegister(viewGroup, clickViews);
        }
    }

    @Override
    protected void doRegister(ViewGroup viewGroup, List<View> clickViews) {
        // Registration is skipped when there is no response or no click view, so neither show nor
        // click callbacks will ever fire.
        if (mNativeAdObj != null && clickViews != null && clickViews.size() > 0) {
            //viewGroup为null时，需要查找父类是ViewGroup的
            if (viewGroup == null) {
                //取出第一个view
                View childView = clickViews.get(0);
                // Fallback container: the first click view if it is itself a ViewGroup, otherwise
                // its parent, otherwise null.
                if (childView instanceof ViewGroup) {
                    viewGroup = (ViewGroup) childView;
                } else if (childView.getParent() != null) {
                    viewGroup = (ViewGroup) childView.getParent();
                } else {
                    viewGroup = null;
                }
            }

            // A final copy is needed because the anonymous listener captures it and viewGroup may
            // have been reassigned above.
            final ViewGroup finalViewGroup = viewGroup;
            // The same list is passed for both view-list parameters, so every click view is
            // treated the same way by the SDK.
            mNativeAdObj.registerViewForInteraction(viewGroup, clickViews, clickViews, new NativeResponse.AdInteractionListener() {
                @Override
                public void onADExposed() {
                    LogUtils.logw(null, StringLookup.lookupText(""));
                    // Records the impression against the resolved container before notifying the
                    // base class of the show.
                    mNativeAdObj.recordImpression(finalViewGroup);
                    notifyAdShow();

                }

                @Override
                public void onAdClick() {
                    LogUtils.logw(null, StringLookup.lookupText(""));
                    notifyAdClick();
                }

                // Exposure failures are ignored, so no show is reported for them.
                @Override
                public void onADExposureFailed(int reason) {
                }

                @Override
                public void onADStatusChanged() {
                    LogUtils.logw(null, StringLookup.lookupText(""));
                }

                @Override
                public void onAdUnionClick() {
                    // Union clicks are only logged and are not forwarded through notifyAdClick.
                    LogUtils.logw(null, StringLookup.lookupText(""));
                }

            });
        }
    }

    @Override
    public int getAdTag() {
        return R.mipmap.sceneadsdk_module_baidu_ad_logo;
    }

    @Override
    public String getAdTagUrl() {
        // Logs and returns the remote logo URL; the response is queried twice.
        LogUtils.logi(null, StringLookup.lookupText("") + mNativeAdObj.getBaiduLogoUrl());
        return mNativeAdObj.getBaiduLogoUrl();
    }

    @Override
    public String getTitle() {
        return mNativeAdObj.getTitle();
    }

    @Override
    public String getDescription() {
        return mNativeAdObj.getDesc();
    }

    @Override
    public String getIconUrl() {
        return mNativeAdObj.getIconUrl();
    }


    @Override
    public List<String> getImageUrlList() {
        // Built once and cached in the inherited mImageUrlList; later calls return the same list
        // without reading the response again.
        if (mImageUrlList == null) {
            mImageUrlList = new ArrayList<>();

            // A single image URL takes precedence. For example, an empty image URL and three
            // multi-picture URLs give a list of three. With neither, the list is empty but not
            // null.
            if (!TextUtils.isEmpty(mNativeAdObj.getImageUrl())) {
                mImageUrlList.add(mNativeAdObj.getImageUrl());
            } else if (mNativeAdObj.getMultiPicUrls() != null && mNativeAdObj.getMultiPicUrls().size() > 0) {
                mImageUrlList.addAll(mNativeAdObj.getMultiPicUrls());
            }
        }

        return mImageUrlList;
    }

    @Override
    public String getBtnText() {
        Resources resources = SceneAdCore.getContext().getResources();
        // Button text follows isIsApp: the download string for app ads, the detail string
        // otherwise.
        return isIsApp() ? resources.getString(R.string.baidu_ad_btn_ad_download) : resources.getString(R.string.baidu_ad_btn_ad_detail);
    }

    @Override
    public boolean isIsApp() {
        // Only action type 2 counts as an app ad; any other value gives the detail button text.
        return mNativeAdObj.getAdActionType() == 2;
    }

    @Override
    public String getSource() {
        return mNativeAdObj.getBrandName();
    }

    @Override
    public String getSourceType() {
        return StringLookup.lookupText("");
    }

    /**
     * Nothing is released here; the registered listener and the video view stay as they are.
     */
    @Override
    public void unRegisterView() {
    }

    @Override
    public View getAdvancedView() {
        //封装百度自渲染视频View
        //检查视频地址是否有效
        if (!TextUtils.isEmpty(mNativeAdObj.getVideoUrl()) && mNativeAdObj.getDuration() > 0) {
            // Configured once: a 1dp gray progress bar on a black track, bound to this response
            // and rendered immediately.
            if (videoView == null){
                videoView = new XNativeView(context);
                videoView.setShowProgress(true);
                videoView.setProgressBarColor(Color.GRAY);
                videoView.setProgressBackgroundColor(Color.BLACK);
                videoView.setProgressHeightInDp(1);
                videoView.setNativeItem(mNativeAdObj);
                videoView.render();
            }
            return videoView;
        } else {
            // Without a video URL or with a zero duration, the call logs and returns null, so
            // callers must handle a missing view.
            LogUtils.logi(null, StringLookup.lookupText(""));
        }
        return null;
    }
}
