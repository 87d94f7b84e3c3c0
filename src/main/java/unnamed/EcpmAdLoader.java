/*
 * Base class for loaders that take part in eCPM bidding. parseEcpmPrice stores the last parsed
 * price in ecpmPrice, and getBiddingFailReason chooses a reason from that stored value. The reason
 * is therefore only meaningful after a parse has run, and before that it reports the unset case.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.vipgift.StringLookup;

abstract class EcpmAdLoader extends AdLoader{
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number. It marks a price
     * that has never been parsed and cannot clash with -1 or -2.
     */
    private static final double unsetEcpm = Double.MIN_VALUE;

    private static final double noEcpm = -1;

    private static final double parseFailEcpm = -2;

    /**
     * This field holds state between parseEcpmPrice and getBiddingFailReason. Each parse
     * overwrites it.
     */
    private double ecpmPrice = unsetEcpm;

    public EcpmAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    /**
     * 是否竞价
     */
    final boolean isBidding() {
        // A loader counts as bidding only when the inherited property field equals 5.
        return property == 5;
    }

    /**
     * Sets the price to -1 first, so null or empty input leaves -1. Otherwise it divides the
     * parsed number by 100: "1234" gives 12.34, and unparsable text such as "abc" gives -2. The
     * result is both stored and returned.
     */
    final double parseEcpmPrice(String ecpmLevel) {
        ecpmPrice = noEcpm;
        if (ecpmLevel == null || ecpmLevel.isEmpty()) {
            return ecpmPrice;
        }
        try {
            double value = Double.parseDouble(ecpmLevel);
            ecpmPrice = value/100;
        } catch (Exception e) {
            ecpmPrice = parseFailEcpm;
        }

        return ecpmPrice;
    }

    /**
     * Handles three cases. -1 (no level given) gets one reason, and a never-parsed price gets a
     * reason that depends on isBidding. Everything else, including the -2 parse failure and any
     * real price, shares the third reason.
     */
    final String getBiddingFailReason(){
        String biddingFailReason;
        if (ecpmPrice == noEcpm) {
            biddingFailReason = StringLookup.lookupText("HwUH");
        } else if (ecpmPrice == unsetEcpm) {
            biddingFailReason = isBidding() ? StringLookup.lookupText("HAUG") :  StringLookup.lookupText("FAUG");
        } else {
            biddingFailReason = StringLookup.lookupText("HwUF");
        }
        return biddingFailReason;
    }

    /**
     * An IAdListener2 receives an ErrorInfo carrying the code and message. A plain listener gets
     * the no-argument callback, and a null listener is ignored.
     */
    protected void notifyShowFailed(int errCode, String errMsg){
        if (adListener != null) {
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdShowFailed(new ErrorInfo(errCode, errMsg));
            } else {
                adListener.onAdShowFailed();
            }
        }
    }

    /**
     * Returning true tells the core that this loader reports an eCPM.
     */
    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
