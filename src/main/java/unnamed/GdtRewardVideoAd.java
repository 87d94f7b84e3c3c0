/*
 * Loads and shows one rewarded video through RewardVideoAD, turning its callbacks into IAdListener
 * events. loadReported marks the first onADLoad and later decides whether onError counts as a load
 * failure or a show failure. showRequested stops doShow from calling showAD twice and makes isShow
 * report true once a show was asked for. The ad object is built in loadAd and then used for
 * bidding notices, showing and the reflective advertiser lookup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广点通激励视频
 */
public class GdtRewardVideoAd extends GdtRewardVideoLoader {

	private RewardVideoAD rewardVideoAd;

	/**
	 * Is set by the first onADLoad and never reset, so a later onError is treated as a show
	 * failure.
	 */
	private boolean loadReported = false;

	/**
	 * Is set just before showAD and never cleared in this class.
	 */
	private boolean showRequested = false;

	public GdtRewardVideoAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
		AdWorkerParams params, String sceneAdId) {
		super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
	}

	@Override
	protected void onBiddingPriceReady(String winnerSourceId, int price) {
		if (rewardVideoAd != null){
			LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType()
				+ StringLookup.lookupText("") + positionId
				+ StringLookup.lookupText("") + winnerSourceId
				+ StringLookup.lookupText("") + price);
			// Reports the loss to winnerSourceId at the given price, only when an ad object
			// exists.
			rewardVideoAd.sendLossNotification(price, 1, winnerSourceId);
		}
	}

	@Override
	protected void loadAd() {
		// This local name shadows the adListener field, so the callbacks reach the outer listener
		// through GdtRewardVideoAd.this.adListener.
		RewardVideoADListener adListener = new RewardVideoADListener() {
			@Override
			public void onADLoad() {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAd.this.toString() + StringLookup.lookupText("")
					+ sceneAdId + StringLookup.lookupText("") + positionId);
				if (loadReported) {
					//重复回调过滤，只处理一次！！
					return;
				}

				// The flag is set before any other work, so the eCPM update and onAdLoaded run at
				// most once per instance.
				loadReported = true;
				// This reads the field assigned in loadAd, which is already set when the SDK calls
				// back after loadAD.
				updateEcpmPrice(rewardVideoAd.getECPM(), rewardVideoAd.getECPMLevel());

				loadSucceed = true;
				if (GdtRewardVideoAd.this.adListener != null) {
					GdtRewardVideoAd.this.adListener.onAdLoaded();
				}
			}

			@Override
			public void onVideoCached() {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAd.this.toString() + StringLookup.lookupText(""));
			}

			@Override
			public void onADShow() {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAd.this.toString() + StringLookup.lookupText("")
					+ sceneAdId + StringLookup.lookupText("") + positionId);
				if (GdtRewardVideoAd.this.adListener != null) {
					GdtRewardVideoAd.this.adListener.onAdShowed();
				}
			}

			@Override
			public void onADExpose() {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAd.this.toString() + StringLookup.lookupText("")
					+ sceneAdId + StringLookup.lookupText("") + positionId);

			}

			@Override
			public void onReward(Map<String, Object> extra) {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAd.this.toString() + StringLookup.lookupText(""));
				// The extra value is only logged and is not passed to the listener.
				Object rewardExtra = extra.get(StringLookup.lookupText(""));
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAd.this.toString() + rewardExtra);
				if(GdtRewardVideoAd.this.adListener != null){
					// A granted reward is reported as onStimulateSuccess.
					GdtRewardVideoAd.this.adListener.onStimulateSuccess();
				}
			}

			@Override
			public void onADClick() {
				LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText(""));
				if (GdtRewardVideoAd.this.adListener != null) {
					GdtRewardVideoAd.this.adListener.onAdClicked();
				}
			}

			@Override
			public void onVideoComplete() {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAd.this.toString() + StringLookup.lookupText(""));
				if (GdtRewardVideoAd.this.adListener != null) {
					GdtRewardVideoAd.this.adListener.onVideoFinish();
				}
			}

			@Override
			public void onADClose() {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAd.this.toString() + StringLookup.lookupText(""));
				if (GdtRewardVideoAd.this.adListener != null) {
					// onRewardFinish is always sent before onAdClosed.
					GdtRewardVideoAd.this.adListener.onRewardFinish();
					GdtRewardVideoAd.this.adListener.onAdClosed();
				}
			}

			@Override
			public void onError(AdError adError) {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAd.this.toString() + StringLookup.lookupText("")
					+ sceneAdId + StringLookup.lookupText("") + positionId + StringLookup.lookupText("")
					+ (adError != null ? adError.getErrorMsg() : ""));
				// A null error is logged with an empty message and then dropped. It triggers
				// neither a load failure nor a show failure.
				if(adError == null){
					return;
				}

				// For example, an error after onADLoad gives onAdShowFailed, while an error before
				// it reports the failure and calls loadNext.
				if (loadReported) {
					//说明是展示错误
					showFailStat(adError.getErrorCode() + StringLookup.lookupText("") + adError.getErrorMsg());
					if (GdtRewardVideoAd.this.adListener != null) {
						GdtRewardVideoAd.this.adListener.onAdShowFailed();
					}

				} else {
					//说明是加载错误
					reportAdEvent("", 0 , 3);
					loadFailStat(adError.getErrorCode() + StringLookup.lookupText("") + adError.getErrorMsg());
					// In this path loadNext runs after loadFailStat, the reverse of the native
					// ad's order.
					loadNext();
				}
			}

		};

		// The inherited factory receives bidToken as it stands, empty or not.
		rewardVideoAd = createRewardVideoAd(application, positionId, adListener, bidToken);
		// loadAD only starts the fetch; the result arrives later in onADLoad or onError.
		rewardVideoAd.loadAD();
	}

	@Override
	protected void reportBiddingWin() {
		if (rewardVideoAd != null){
			rewardVideoAd.sendWinNotification(biddingEcpm);
		}
	}

	@Override
	public boolean isShow() {
		// Returns true once a show was requested, or when the SDK reports the ad already shown. It
		// returns false when no ad object exists.
		if (!showRequested){
			if (rewardVideoAd == null || !rewardVideoAd.hasShown()){
				return false;
			}
		 }
		return true;
	}

	@Override
	protected void doShow(Activity activity) {
		// A second call only logs a warning, so showAD runs at most once.
		if (showRequested){
			LogUtils.logw(null, StringLookup.lookupText(""));
			return;
		}

		if (rewardVideoAd != null){
			// An ad the SDK already marks as shown is not shown again and only logs a warning.
			// With no ad object, the method does nothing.
			if (!rewardVideoAd.hasShown()) {
				showRequested = true;
				rewardVideoAd.showAD();
			}else {
				LogUtils.logw(null, StringLookup.lookupText(""));
			}
		}
	}

	/**
	 * 获取广告主信息
	 */
	protected JSONObject fetchAdvertiserInfo() throws Throwable{
		 // Walks three private fields by reflection, starting on the grandparent class of the ad.
		 // It then calls a no-argument method on the superclass of the innermost object, so it
		 // depends on the SDK's exact class layout and throws if any step is missing.
		 Field field = rewardVideoAd.getClass()
			  .getSuperclass().getSuperclass().getDeclaredField(StringLookup.lookupText(""));
		 field.setAccessible(true);
		 Object sdkDelegate = field.get(rewardVideoAd);

		 field = sdkDelegate.getClass().getDeclaredField(StringLookup.lookupText(""));
		 field.setAccessible(true);
		 Object adAdapter = field.get(sdkDelegate);

		 field = adAdapter.getClass().getDeclaredField(StringLookup.lookupText(""));
		 field.setAccessible(true);
		 Object adModel = field.get(adAdapter);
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

	@Override
	protected boolean isVideo() {
		return true;
	}
}
