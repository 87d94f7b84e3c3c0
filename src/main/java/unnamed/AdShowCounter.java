/*
 * Counts report calls made within 24 hours of the user's attribution time and saves the running
 * count in MMKV. track does nothing, so only report advances the count.
 */
package unnamed;

import com.tencent.mmkv.MMKV;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.base.utils.MmkvUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AdShowCounter implements AdRevenueTracker {
    private static final String LOG_TAG = StringLookup.lookupText("");
    private static final String unusedKey = StringLookup.lookupText("");
    private static final String storeKey = StringLookup.lookupText("");
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final MMKV store;
    /**
     * Running total restored in the constructor and written back after each increment.
     */
    private int showCount;

    @Override
    public void track(AdLoader loader, Callback callback) {

    }

    /**
     * Starts from the saved count, or 0 when none is stored.
     */
    public AdShowCounter() {
        this.showCount = 0;
        this.store = MmkvUtils.getMmkv(StringLookup.lookupText(""));
        this.showCount = this.store.getInt(StringLookup.lookupText(""), 0);
    }

    @Override
    public void report(Callback consumer) {
        // Without an IUserService the 24-hour window is not checked, and the count always
        // advances.
        IUserService userService = ServiceLocator.getService(IUserService.class);
        if (userService != null) {
            long attrTime = userService.getUserAttributionTime();
            // 86400000 ms is 24 hours; past that since attribution, report returns without
            // counting.
            if (System.currentTimeMillis() - attrTime > 86400000L) {
                LogUtils.logd(LOG_TAG, StringLookup.lookupText(""));
                return;
            }
        }
        this.lock.writeLock().lock();

        try {
            // The consumer is called under the lock before saving, so values go out in increasing
            // order; a consumer that throws skips the save, though the in-memory count has already
            // risen.
            ++this.showCount;
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + this.showCount);
            consumer.accept(String.valueOf(this.showCount));
            this.store.encode(storeKey, this.showCount);
        } finally {
            this.lock.writeLock().unlock();
        }

    }

    @Override
    public int getRevenueId() {
        return AdSlotIds.SLOT_10030;
    }


}
