/*
 * Abstract ad loader for the Sigmob source. In bidding mode it first requests a bid and records
 * the price and notice URLs on the loader; otherwise it loads the ad directly. Bid results and
 * failures are moved to the UI thread and dropped if the loader has already timed out. Win and
 * loss notices replace a price placeholder in the notice URL with a price encrypted by AesUtils
 * under the Sigmob app key, and send that URL through NetRequest. Caching and preloading are
 * offered only when an Activity could be resolved.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.sigmobcore.SigmobSource;
import com.obraren.vipgift.StringLookup;

import java.math.BigDecimal;
import java.util.List;

/**
 * @desc : Sigmob 竞价广告抽象加载器类
 */
public abstract class SigmobBiddingAdLoader extends AdLoader
{
	/**
	 * Token inside the win and loss notice URLs that is replaced by the encrypted price.
	 */
	private static final String PRICE_PLACEHOLDER = StringLookup.lookupText("");

	protected Activity activity;

	public SigmobBiddingAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId)
	{
		super(context, source, positionConfigItem, adListener, adWorkerParams, sceneAdId);

		// Prefers the Activity behind the given context and falls back to the top Activity. It may
		// still be null, which turns off cache and preload support.
		activity = ActivityUtils.getActivityByContext(context);
		if(activity == null){
			activity = ActivityUtils.getTopActivity();
		}
	}

	@Override
	protected void loadAfterInit()
	{
		if (!isBiddingMode()) {
			// 非竞价类型，直接加载广告
			loadAd();
			return;
		}

		// The bid is requested with the Sigmob app id and positionId. Both callbacks hand their
		// work to the UI thread before touching loader state.
		AdBidRequester.getInstance().requestBid (((SigmobSource) getSource()).getAppId(), positionId, new NetCallback()
		{
			@Override
			public void onSuccess(Object data)
			{
				dispatchResponse((SigmobBidResponse) data);
			}

			private void dispatchResponse(SigmobBidResponse bidResponse)
			{
				ThreadHelper.runOnUi(() -> handleBid(bidResponse));
			}

			private void handleBid(SigmobBidResponse bidResponse)
			{
				// Checked on the UI thread, so a response that arrives after the timeout neither
				// sets bid info nor triggers a failure.
				if (SigmobBiddingAdLoader.this.isTimeOut) {
					return;
				}

				String bidId = bidResponse.bidId;

				String price = "";

				String winNoticeUrl = "";
				String lossNoticeUrl = "";

				// The do/while(false) lets any missing piece break out to the single failure call
				// below. Only the first seat bid and its first bid are used.
				do
				{
					List<SigmobBidResponse.SeatBid> seatBids = bidResponse.seatBids;
					if (seatBids == null || seatBids.isEmpty()) {
						break;
					}

					SigmobBidResponse.SeatBid seatBid = seatBids.get(0);
					List<SigmobBidResponse.SeatBid.Bid> bids = seatBid.bids;
					if (bids == null || bids.isEmpty()) {
						break;
					}

					SigmobBidResponse.SeatBid.Bid bid = bids.get(0);
					price = bid.price;
					if (TextUtils.isEmpty(price)) {
						break;
					}

					winNoticeUrl = bid.winNoticeUrl;
					lossNoticeUrl = bid.lossNoticeUrl;

					try {
						// A price such as "12.5" becomes an ecpm of 12.5. A price that cannot be
						// parsed falls through to the failure path.
						Double ecpm = Double.parseDouble(price);

						SigmobBiddingAdLoader.this.setBidInfo(bidId, ecpm, winNoticeUrl, lossNoticeUrl);
						return;
					} catch (Exception e) {
					}

				} while (false);

				// The response's noBidReason becomes the error code, paired with a looked-up
				// message.
				dispatchFailure(bidResponse.noBidReason, StringLookup.lookupText(""));
			}

			private void dispatchFailure(String errCode, String msg)
			{
				ThreadHelper.runOnUi(() -> handleFailure(errCode, msg));
			}

			private void handleFailure(String errCode, String msg)
			{
				if (SigmobBiddingAdLoader.this.isTimeOut) {
					return;
				}
				// On failure the next loader is started, and the failure is recorded as the code
				// and message joined by a looked-up separator. sendLossNotice then does nothing
				// unless the inherited lossNoticeUrl is non-null.
				loadNext();
				loadFailStat(errCode + StringLookup.lookupText("") + msg);
				SigmobBiddingAdLoader.this.sendLossNotice();
			}

			@Override
			public void onFail(String errMsg)
			{
				// A network-level failure is reported with the code "504".
				dispatchFailure(String.valueOf(504), errMsg);
			}
		});
	}

	@Override
	protected void sendWinNotice()
	{
		// Sent only in bidding mode and only when a win notice URL is present.
		if(winNoticeUrl == null || !isBiddingMode()){
			return;
		}
		LogUtils.logd(StringLookup.lookupText("") + sceneAdId, StringLookup.lookupText(""));
		double ecpm = getEcpmByProperty();
		LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + ecpm);

		// The ecpm is scaled by 100 before encryption, so an ecpm of 12.5 becomes "1250.0".
		String price = BigDecimal.valueOf(ecpm * 100).toString();
		LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("")+ getSource().getSourceType() + StringLookup.lookupText("") + price);

		price = AesUtils.encrypt(((SigmobSource) getSource()).getSigmobAppKey(), price);
		// The field itself is overwritten with the filled URL, so a later call finds no
		// placeholder left and sends the same price again.
		winNoticeUrl = winNoticeUrl.replace(PRICE_PLACEHOLDER, price);
		LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText("")+ winNoticeUrl);
		((NetRequest) NetRequest.builder(SceneAdCore.getContext())
				.url(winNoticeUrl)
				.success(this::onWinNoticeResponse)
				.fail(this::onWinNoticeError)
				.build())
				.request();
	}

	private void onWinNoticeResponse(String response) {
		LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText(""));
	}

	private void onWinNoticeError(VolleyError error) {
		LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText(""));
	}

	@Override
	protected void sendLossNotice() {
		if(lossNoticeUrl == null || !isBiddingMode()){
			return;
		}

		// A loss notice is sent only when a winning loader is known. Its price comes from
		// calculateLossPrice applied to the winner's ecpm, and is sent as an integer without the
		// ×100 scaling used for the win notice.
		if(winnerLoader != null) {
			LogUtils.logd(StringLookup.lookupText("") + sceneAdId, StringLookup.lookupText(""));
			double loseEcpm = winnerLoader.getEcpmByProperty();
			LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + loseEcpm);

			int lossPrice = calculateLossPrice(loseEcpm);
			LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + lossPrice);

			String price = String.valueOf(lossPrice);
			price = AesUtils.encrypt(((SigmobSource) getSource()).getSigmobAppKey(), price);
			lossNoticeUrl = lossNoticeUrl.replace(PRICE_PLACEHOLDER, price);
			LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText("")+ lossNoticeUrl);

			((NetRequest) NetRequest.builder(SceneAdCore.getContext())
					.url(lossNoticeUrl)
					.success(this::onLossNoticeResponse)
					.fail(this::onLossNoticeError)
					.build())
					.request();
		}
	}

	private void onLossNoticeResponse(String response) {
		LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText(""));
	}

	private void onLossNoticeError(VolleyError error) {
		LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText(""));
	}

	/**
	 * 是否支持计算平台的竞败收益
	 *
	 * @return true:支持
	 */
	@Override
	public boolean isSupportCalculateECPM()
	{
		// Loss revenue calculated by the platform is claimed only for bidding-mode loaders.
		return isBiddingMode();
	}

	@Override
	public boolean isSupportCache() {
		// Caching requires an Activity resolved in the constructor.
		return activity != null;
	}

	@Override
	public boolean isSupportPreLoad() {
		return activity != null;
	}


}
