/*
 * Fetches a splash ad with fetchAdOnly and later shows it in the banner container supplied through
 * AdWorkerParams. adReady turns true on onADLoaded and decides whether onNoAD counts as a load
 * failure, which moves on to the next source, or a show failure. videoFinishReported makes
 * onVideoFinish fire once, when the countdown reaches 900 ms or less. splashAd is shared by the
 * bidding notices, showSplash and the reflective advertiser lookup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 广点通开屏
 */
public class GdtSplashAd extends GdtRewardVideoLoader {
	private SplashAD splashAd;

	/**
	 * Becomes true on onADLoaded and is never reset, so later SDK errors are handled as show
	 * failures.
	 */
	private boolean adReady;

	/**
	 * Guards onVideoFinish so it is sent at most once per instance.
	 */
	private boolean videoFinishReported;

	public GdtSplashAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
		AdWorkerParams params, String sceneAdId) {
		super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
	}

	@Override
	protected void onBiddingPriceReady(String winnerSourceId, int price) {
		if (splashAd != null){
			LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType()
				+ StringLookup.lookupText("") + positionId
				+ StringLookup.lookupText("") + winnerSourceId
				+ StringLookup.lookupText("") + price);
			// Reports the loss to winnerSourceId at the given price, only once a splash ad object
			// exists.
			splashAd.sendLossNotification(price, 1, winnerSourceId);
		}
	}

	@Override
	protected void loadAd() {
		SplashADListener adListener = new SplashADListener() {

			@Override
			public void onADDismissed() {
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
				if (GdtSplashAd.this.adListener != null) {
					GdtSplashAd.this.adListener.onAdClosed();
				}
			}

			@Override
			public void onNoAD(AdError adError) {
				// A null error falls back to code 500 and an empty message.
				int errorCode = adError != null ? adError.getErrorCode() : 500;
				String errorMsg = adError != null ? adError.getErrorMsg(): "";
				LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + errorCode
					+ StringLookup.lookupText("") + errorMsg);
				// The success flag is cleared in both branches below.
				loadSucceed = false;

				if (adReady){
					//加载完成，但是广告展示出错了
					if (GdtSplashAd.this.adListener != null) {
						GdtSplashAd.this.adListener.onAdShowFailed();
					}

					showFailStat(errorCode + StringLookup.lookupText("") + errorMsg);
				}else {
					//加载广告的过程中，出错了。
					reportAdEvent("", 0 , 3);
					loadFailStat(errorCode + StringLookup.lookupText("") + errorMsg);
					loadNext();
				}

			}

			@Override
			public void onADPresent() {
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
				if (GdtSplashAd.this.adListener != null) {
					GdtSplashAd.this.adListener.onAdShowed();

				}
			}

			@Override
			public void onADClicked() {
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
				if (GdtSplashAd.this.adListener != null) {
					GdtSplashAd.this.adListener.onAdClicked();
				}
			}

			@Override
			public void onADTick(long millisUntilFinished) {
				// For example, ticks of 1800, 800 and 0 ms fire onVideoFinish once, at 800. If
				// there is no listener, no tick sets the flag.
				if (millisUntilFinished <= 900L && GdtSplashAd.this.adListener != null && !videoFinishReported){
					LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + millisUntilFinished);
					GdtSplashAd.this.adListener.onVideoFinish();

					videoFinishReported = true;
				}
			}

			@Override
			public void onADExposure() {
				LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
			}

			@Override
			public void onADLoaded(long expireTimestamp) {
				// The eCPM is recorded before adReady and onAdLoaded, so bidding sees the price.
				updateEcpmPrice(splashAd.getECPM(), splashAd.getECPMLevel());

				adReady = true;
				if (GdtSplashAd.this.adListener != null) {
					GdtSplashAd.this.adListener.onAdLoaded();
				}
			}
		};

		// Both constructors get the same 5000 argument. The token variant passes null for the two
		// arguments between it and bidToken.
		if (TextUtils.isEmpty(bidToken)) {
			splashAd = new SplashAD(context, getPositionId(), adListener, 5000);
		} else {
			splashAd = new SplashAD(context, getPositionId(), adListener, 5000, null, null, bidToken);
		}

		// Loads without showing. The ad is displayed later by showAd in showSplash.
		splashAd.fetchAdOnly();
	}

	private void showSplash(Activity activity) {
		// Showing needs a non-null container attached to a window and a live, non-finishing
		// activity. For example, a finishing activity makes canShow false, so onAdShowFailed and
		// showFailStat run instead of showAd.
		boolean validParams = params != null && params.getBannerContainer() != null;
		boolean validActivity = activity != null && !activity.isFinishing();
		boolean validContainer = validParams && params.getBannerContainer().isAttachedToWindow();
		boolean canShow = validContainer && validActivity;
		LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + canShow);
		if (canShow){
			splashAd.showAd(params.getBannerContainer());
		}else {
			LogUtils.loge(null, StringLookup.lookupText(""));
			// Here adListener is the field, because no local variable shadows it in this method.
			if (adListener != null) {
				adListener.onAdShowFailed();
			}
			showFailStat(StringLookup.lookupText(""));
		}
	}

	@Override
	protected void reportBiddingWin() {
		if (splashAd != null){
			splashAd.sendWinNotification(biddingEcpm);
		}
	}

	@Override
	protected void doShow(Activity activity) {
		showSplash(activity);
	}

	protected JSONObject fetchAdvertiserInfo() throws Throwable{

		// Follows four private fields, starting on the grandparent class of the ad, then calls a
		// no-argument method on the superclass of the last object and casts its result. A null
		// splashAd or any missing member throws, and getAdvertisersInformation passes that on.
		Field field = splashAd.getClass()
			  .getSuperclass().getSuperclass().getDeclaredField(StringLookup.lookupText(""));
		 field.setAccessible(true);
		Object sdkDelegate = field.get(splashAd);

		field = sdkDelegate.getClass().getDeclaredField(StringLookup.lookupText(""));
		field.setAccessible(true);
		Object adAdapter = field.get(sdkDelegate);

		field = adAdapter.getClass().getDeclaredField(StringLookup.lookupText(""));
		field.setAccessible(true);
		Object adHolder = field.get(adAdapter);

		field = adHolder.getClass().getDeclaredField(StringLookup.lookupText(""));
		field.setAccessible(true);
		Object adModel = field.get(adHolder);
		Method method = adModel.getClass().getSuperclass().getDeclaredMethod(StringLookup.lookupText(""));
		return (JSONObject) method.invoke(adModel);
	}

	@Override
	protected Object getAdvertisersInformation() throws Throwable{
		return fetchAdvertiserInfo();
	}

	@Override
	public boolean isSupportCalculateECPM() {
		return true;
	}
}
