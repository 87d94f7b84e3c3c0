/*
 * Adapts a Sigmob NativeADData to the SDK's NativeAd type, exposing its text fields and relaying
 * exposure, click and error events to the shared listener. The constructor creates a centered
 * MediaViewLayout that is returned as the advanced view. SigmobRenderWrapper's constructor calls
 * attachRender, which connects the ad to the wrapper's container. Depending on the pattern type,
 * attachRender either adds one ImageView or marks the ad as video. doRegister later binds
 * interaction and then the image views or media view chosen there, so attachRender must run before
 * doRegister. unRegisterView destroys the Sigmob object.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADData;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdContainer;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.view.media.MediaViewLayout;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.sigmobcore.R;
import com.obraren.vipgift.StringLookup;

import java.util.ArrayList;
import java.util.List;

public class SigmobNativeAd extends NativeAd<NativeADData> {

    private final AdLoader adLoader;
    private MediaViewLayout mediaViewLayout;
    private boolean isVideo;
    /**
     * Set only by attachRender for pattern types 1 and 2; otherwise it stays null.
     */
    private List<ImageView> imageViews;

    public SigmobNativeAd(Activity activity, AdLoader adLoader, NativeADData nativeADData, IAdListener listener) {
        super(nativeADData, listener);

        this.adLoader = adLoader;

        mediaViewLayout = new MediaViewLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mediaViewLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void doRegister(ViewGroup adContainer, List<View> clickViews) {
        // The same clickViews list is passed as both of the first two view lists. Exposure and
        // click are relayed through the base class notifiers.
        mNativeAdObj.bindViewForInteraction(adContainer.getContext(), adContainer, clickViews, clickViews, null, new NativeADEventListener() {
            @Override
            public void onADExposed() {
                notifyAdShow();
            }

            @Override
            public void onADClicked() {
                notifyAdClick();
            }

            @Override
            public void onADError(WindAdError windAdError) {
                // A Sigmob display error is reported as a show failure, but only when a listener
                // is present.
                if (mAdListener != null) {
                    mAdListener.onAdShowFailed();
                }
            }

            @Override
            public void onADStatusChanged(String status) {

            }
        });

        // This stays null when attachRender was not called or the pattern was not 1 or 2, and then
        // no image is bound.
        if (imageViews != null) {
            mNativeAdObj.bindImageViews(adContainer.getContext(), imageViews, 0);
        }

        // All video callbacks are empty, so playback events are not forwarded to the listener.
        if (isVideo) {
            mNativeAdObj.bindMediaView(adContainer.getContext(), mediaViewLayout.getMediaContainer(), new NativeADData.NativeADMediaListener() {
                @Override
                public void onVideoLoad() {

                }

                @Override
                public void onVideoError(WindAdError windAdError) {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoCompleted() {

                }
            });
        }
    }

    public void attachRender(SigmobRenderWrapper renderWrapper) {
        mNativeAdObj.connectAdToView(renderWrapper.getContext(), (WindNativeAdContainer) renderWrapper.getAdContainer(), renderWrapper);
        int patternType = mNativeAdObj.getAdPatternType();
        // Pattern types 1 and 2 add one full-width ImageView to the media container. Type 4 marks
        // the ad as video. Any other value leaves isVideo and imageViews unchanged.
        switch (patternType) {
            case 1:
            case 2:
                ImageView imageView = new ImageView(renderWrapper.getContext());
                imageViews = new ArrayList<>();
                imageViews.add(imageView);

                mediaViewLayout.getMediaContainer().addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                isVideo = false;

                break;
            case 4:
                isVideo = true;
                break;
        }
    }

    @Override
    public void unRegisterView() {
        if (mNativeAdObj != null) {
            try {
                // Exceptions from destroy are swallowed, so unregistering never throws.
                mNativeAdObj.destroy();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getAdTag() {
        return R.drawable.sceneadsdk_module_sigmob_ad_tag;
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
    public String getBtnText() {
        return mNativeAdObj.getCTAText();
    }

    @Override
    public String getSource() {
        // Returns the title, the same value as getTitle.
        return mNativeAdObj.getTitle();
    }

    @Override
    public String getSourceType() {
        return StringLookup.lookupText("");
    }

    @Override
    public View getAdvancedView() {
        return mediaViewLayout;
    }

    @Override
    public List<String> getImageUrlList() {
        // No image URL list is provided, so callers receive null.
        return null;
    }

    @Override
    public boolean isIsApp() {
        return false;
    }
}
