/*
 * Loads a Baidu express interstitial for positionId and maps its SDK callbacks onto the
 * IAdListener. Load success is reported from onVideoDownloadSuccess, not onADLoaded, while no-ad,
 * failure and video-download failure each record a failure stat and hand over to the next loader
 * through loadNext. Losing a bid passes the reason to the SDK, and doShow shows only an ad that
 * reports itself ready.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

public class BaiduInterstitialLoader extends EcpmAdLoader {
	
	/**
	 * Created in loadAfterInit and null before it, which is why doShow and biddingECPMLoss check
	 * it.
	 */
	private ExpressInterstitialAd expressAd;
	
	public BaiduInterstitialLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
		super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
	}
	
	@Override
	protected void loadAfterInit() {
		expressAd = new ExpressInterstitialAd(application, positionId);
		expressAd.setLoadListener(new ExpressInterstitialListener() {
			@Override
			public void onADLoaded() {
				// Only logs; the loaded signal waits for the video resource in
				// onVideoDownloadSuccess.
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
			}

			@Override
			public void onAdClose() {
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}

			@Override
			public void onAdClick() {
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
				if (adListener != null) {
					adListener.onAdClicked();
				}
			}

			@Override
			public void onAdFailed(int code, String message) {
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
				// Each failure path records a stat and calls loadNext so the loader chain
				// continues.
				loadFailStat(code, message);
				loadNext();
			}

			@Override
			public void onLpClosed() {
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
			}

			@Override
			public void onNoAd(int code, String message) {
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
				loadFailStat(code, message);
				loadNext();
			}

			@Override
			public void onADExposed() {
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
				if(adListener!=null){
					adListener.onAdShowed();
				}
			}

			@Override
			public void onADExposureFailed() {
				// An exposure failure is reported as a show failure with code -100, the same code
				// doShow uses.
				notifyShowFailed(-100, StringLookup.lookupText(""));
			}

			@Override
			public void onVideoDownloadSuccess() {
				// 视频资源加载完成，一般可以认为此处是广告加载成功
				if(adListener != null) {
					LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
					adListener.onAdLoaded();
				}
			}

			@Override
			public void onVideoDownloadFailed() {
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
				loadFailStat(StringLookup.lookupText(""));
				loadNext();
			}
		});
		expressAd.load();
	}

	@Override
	protected void biddingECPMLoss(AdLoader adLoader) {
		super.biddingECPMLoss(adLoader);
		// After the base class records the loss, the SDK is told the reason, but only if an ad was
		// created.
		if(expressAd != null) {
			String reason = getBiddingFailReason();
			expressAd.biddingFail(reason);
		}
	}

	@Override
	protected void doShow(Activity activity) {
		// Shows only a created ad that reports isReady; otherwise it reports a -100 show failure.
		if(expressAd != null && expressAd.isReady()) {
			expressAd.show(activity);
		} else {
			notifyShowFailed(-100, StringLookup.lookupText(""));
		}
	}
}
