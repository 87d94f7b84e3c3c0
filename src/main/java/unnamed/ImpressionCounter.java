/*
 * Counts tracked ads of position types 6 and 4 in an MMKV store. The constructor reads a starting
 * value from the store. Each matching track call then, under a write lock, increments the count,
 * reports the new total to the callback and writes it back; report does nothing.
 */
package unnamed;

import com.tencent.mmkv.MMKV;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.base.utils.MmkvUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ImpressionCounter implements AdRevenueTracker {

    private static final String TAG = StringLookup.lookupText("");
    private static final String PREF_NAME = StringLookup.lookupText("");

    private static final String COUNT_KEY = StringLookup.lookupText("");
    /**
     * Guards count so that concurrent track calls cannot lose increments between the increment,
     * the callback and the save.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private final MMKV store;
    private int count;

    public ImpressionCounter() {
        store = MmkvUtils.getMmkv(StringLookup.lookupText(""));
        count = store.getInt(StringLookup.lookupText(""), 0);
    }

    @Override
    public void track(AdLoader adLoader, Callback callback) {
        if (adLoader == null) {
            return;
        }
        int type = adLoader.getPositionType();
        if ((type == 6 || type == 4)) {
            lock.writeLock().lock();
            try {
                count++;
                final String position = adLoader.getPositionId();
                LogUtils.logd(TAG, StringLookup.lookupText("") + position);
                LogUtils.logd(TAG, StringLookup.lookupText("") + count);
                // The callback runs inside the lock and before the new value is stored; if it
                // throws, the store is skipped but finally still releases the lock.
                callback.accept(String.valueOf(count));
                store.encode(COUNT_KEY, count);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public void report(Callback callback) {

    }

    @Override
    public int getRevenueId() {
        return AdSlotIds.SLOT_5;
    }
}
