/*
 * Loads one native ad through NativeUnifiedAD, keeps the first returned item in adData, and wraps
 * it as GdtNativeAdData, which the base class renders when the ad is shown. adData is the shared
 * state: bidding win and loss notices, resume, destroy and app-info binding all act on it and are
 * skipped while it is null. fetchAdvertiserInfo has no such guard, so it needs a load to have
 * succeeded first. When no ad or an empty list comes back, loadNext passes the request on to the
 * next source.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.GdtNativeAdData;
import com.obraren.sceneadsdk.adcore.ad.listener.AdListenerProxy;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdStyleView;
import com.obraren.sceneadsdk.adcore.ad.view.style.AppInfoAdStyleView;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 广点通自渲染广告
 */
public class GdtNativeAd extends GdtRewardVideoLoader {
	/**
	 * Holds the first ad of the last successful load and stays null until onADLoaded receives a
	 * non-empty list.
	 */
	private NativeUnifiedADData adData;

	public GdtNativeAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
		AdWorkerParams params, String sceneAdId) {
		super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
	}

	@Override
	protected void onBiddingPriceReady(String winnerSourceId, int price) {
		if (adData != null){
			LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType()
				+ StringLookup.lookupText("") + positionId
				+ StringLookup.lookupText("") + winnerSourceId
				+ StringLookup.lookupText("") + price);
			// Reports to the SDK that this ad lost to winnerSourceId at the given price. It is
			// skipped when nothing was loaded.
			adData.sendLossNotification(price, 1, winnerSourceId);
		}
	}

	@Override
	protected void loadAd() {
		NativeADUnifiedListener adUnifiedListener = new NativeADUnifiedListener() {

			@Override
			public void onADLoaded(List<NativeUnifiedADData> list) {
				// A null or empty result counts as no fill. The next source is tried, and neither
				// the loaded flag nor onAdLoaded is set.
				if (list == null || list.isEmpty()) {
					loadNext();
					return;
				}

				// Only the first ad is kept, which matches the count of 1 requested in loadData.
				adData = list.get(0);
				// The eCPM is recorded before listeners hear of the load, so price data is ready
				// when onAdLoaded runs.
				updateEcpmPrice(adData.getECPM(), adData.getECPMLevel());

				nativeAdData = new GdtNativeAdData(adData, sceneAdId, getSource().getSourceType(), positionId, adListener);
				loadSucceed = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}

			@Override
			public void onNoAD(AdError error) {
				// On no fill, the failure event is reported and logged, loadNext is called, and
				// only then is the failure stat recorded.
				reportAdEvent("", 0 , 3);
				LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + error.getErrorCode()
					+ StringLookup.lookupText("") + error.getErrorMsg());
				loadNext();
				loadFailStat(error.getErrorCode() + StringLookup.lookupText("") + error.getErrorMsg());
			}
		};

		NativeUnifiedAD nativeUnifiedAD;
		// With no bid token, the plain constructor is used. Otherwise the token is handed to the
		// SDK so this load serves the bid result.
		if (TextUtils.isEmpty(bidToken)) {
			nativeUnifiedAD = new NativeUnifiedAD(application, positionId, adUnifiedListener);
		} else {
			nativeUnifiedAD = new NativeUnifiedAD(application, positionId, adUnifiedListener, bidToken);
		}

		nativeUnifiedAD.loadData(1);
	}

	@Override
	protected void reportBiddingWin() {
		if (adData != null){
			adData.sendWinNotification(biddingEcpm);
		}
	}

	@Override
	protected void doShow(Activity activity) {
		if (nativeAdData != null) {
			// The proxy's onAdShowed override only calls super, so it forwards every event to
			// adListener unchanged.
			nativeAdData.setAdListener(new AdListenerProxy(adListener, null) {
				@Override
				public void onAdShowed() {
					super.onAdShowed();
				}
			});
		}

		// The view is rendered even when nativeAdData is null.
		renderNativeView();
	}

	@Override
	protected AdStyleView wrapperRender(AdStyleView render) {
		if (render instanceof AppInfoAdStyleView) {
			applyAppInfo((AppInfoAdStyleView) render);
		}
		return super.wrapperRender(render);
	}

	/**
	 * Copies version, developer, privacy and permissions values from the ad's app info into the
	 * view. The view is left untouched when there is no ad or no app info.
	 */
	public void applyAppInfo(AppInfoAdStyleView render) {
		if (adData != null && adData.getAppMiitInfo() != null) {
			render.setVersionName(adData.getAppMiitInfo().getVersionName());
			render.setDeveloperName(adData.getAppMiitInfo().getAuthorName());
			render.setPrivacyAgreementUrl(adData.getAppMiitInfo().getPrivacyAgreement());
			render.setPermissionsUrl(adData.getAppMiitInfo().getPermissionsUrl());
		}
	}


	@Override
	protected void onResume() {
		// The base class resumes first, then the SDK ad.
		super.onResume();

		if (null != adData) {
			adData.resume();
		}
	}

	@Override
	protected void onDestroy() {
		// The base class is torn down first, and adData is then destroyed.
		super.onDestroy();

		if (null != adData) {
			adData.destroy();
		}
	}

	/**
	 * Reads two private fields in a row through reflection, then calls a no-argument method
	 * declared on the superclass of the inner object and casts its result to JSONObject. Any
	 * missing member or a null adData makes it throw, and getAdvertisersInformation passes that
	 * on.
	 */
	protected JSONObject fetchAdvertiserInfo() throws Throwable{
		 Field field = adData.getClass().getDeclaredField(StringLookup.lookupText(""));
		 field.setAccessible(true);
		 Object dataHolder = field.get(adData);

		 field = dataHolder.getClass().getDeclaredField(StringLookup.lookupText(""));
		 field.setAccessible(true);
		 Object adModel = field.get(dataHolder);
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
