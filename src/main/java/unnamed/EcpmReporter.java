/*
 * Revenue tracker for position type 5. It looks up an eCPM through the shared AdArpuTracker and
 * hands its string form to the callback when the lookup answers. A null loader, any other type and
 * report do nothing.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.math.BigDecimal;

public class EcpmReporter implements AdRevenueTracker {
    private static final String TAG = StringLookup.lookupText("");

    @Override
    public void track(AdLoader adLoader, Callback callback) {
        if (adLoader == null) {
            return;
        }

        if (adLoader.getPositionType() == 5) {
            // Read into a local before the lookup so the logging lambda captures a fixed id.
            String positionId = adLoader.getPositionId();
            AdArpuTracker.getInstance().fetchEcpm(adLoader.getPositionType(), adLoader.getSource().getSourceType(), positionId, adLoader.getEcpm(),
                    ecpm -> {
                        LogUtils.logd(TAG, StringLookup.lookupText("") + positionId);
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
        return AdSlotIds.SLOT_6;
    }
}
