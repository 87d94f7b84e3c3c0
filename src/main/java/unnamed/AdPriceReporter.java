/*
 * Revenue tracker for ad loaders whose position type is 6 or 4. It asks the shared AdArpuTracker
 * for an eCPM value and, once that answers, logs it and passes its string form to the caller's
 * callback. A null loader, other types and report do nothing.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.math.BigDecimal;

public class AdPriceReporter implements AdRevenueTracker {

    private static final String TAG = StringLookup.lookupText("");

    @Override
    public void track(AdLoader adLoader, Callback callback) {
        if (adLoader == null) {
            return;
        }
        int type = adLoader.getPositionType();
        // Only types 6 and 4 are tracked; for any other type the callback is never invoked.
        if ((type == 6 || type == 4)) {
            AdArpuTracker.getInstance().fetchEcpm(adLoader.getPositionType(), adLoader.getSource().getSourceType(), adLoader.getPositionId(), adLoader.getEcpm(),
                    ecpm -> {
                        final String position = adLoader.getPositionId();
                        LogUtils.logd(TAG, StringLookup.lookupText("") + position);
                        LogUtils.logd(TAG, StringLookup.lookupText("") + ecpm.toString());
                        callback.accept(ecpm.toString());
                    });
        }
    }

    @Override
    public void report(Callback callback) {

    }

    @Override
    public int getRevenueId() {
        return AdSlotIds.SLOT_7;
    }
}
