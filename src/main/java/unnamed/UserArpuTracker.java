/*
 * Keeps a per-user ARPU figure that is never reset by day and reports it only within 24 hours of
 * the user's attribution time. track checks that window and resolves the impression's eCPM through
 * AdArpuTracker's fetchEcpm. accumulate then adds the eCPM under a write lock, recomputes ARPU,
 * reports a changed value and saves the totals as JSON in MMKV.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UserArpuTracker implements AdRevenueTracker {
    private static final String LOG_TAG = StringLookup.lookupText("");
    private static final String storeKey = StringLookup.lookupText("");
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final MMKV store;
    private int reportCount;
    private BigDecimal accumulatedArpu;
    private BigDecimal accumulatedEcpm;

    /**
     * Restores the saved count and sums; when nothing is stored or parsing yields null, both sums
     * start at zero.
     */
    public UserArpuTracker() {
        this.reportCount = 0;
        this.store = com.obraren.sceneadsdk.base.utils.MmkvUtils.getMmkv(StringLookup.lookupText(""));
        String json = this.store.decodeString(StringLookup.lookupText(""), null);
        if (!TextUtils.isEmpty(json)) {
            CacheEntry entry = JSON.parseObject(json, CacheEntry.class);
            if (entry != null) {
                this.reportCount = entry.showCount;
                this.accumulatedEcpm = new BigDecimal(entry.accumulatedEcpm);
                this.accumulatedArpu = new BigDecimal(entry.accumulatedArpu);
            }
        }
        if (this.accumulatedEcpm == null) {
            this.accumulatedEcpm = new BigDecimal(0);
        }
        if (this.accumulatedArpu == null) {
            this.accumulatedArpu = new BigDecimal(0);
        }
    }

    /**
     * loader must not be null; unlike AdArpuTracker.track, this method does not check it.
     */
    @Override
    public void track(AdLoader loader, Callback consumer) {
        trackInternal(loader.getPositionType(), loader.getSource().getSourceType(), loader.getPositionId(), loader.getEcpm(), consumer);
    }

    /**
     * The window is checked before the lookup, so users past 24 hours cause no config request;
     * without IUserService the check is skipped and every impression counts.
     */
    private void trackInternal(int positionType, String source, String positionId, double ecpm, Callback callback) {
        IUserService userService = com.obraren.sceneadsdk.base.services.ServiceLocator.getService(IUserService.class);
        if (userService != null) {
            long attrTime = userService.getUserAttributionTime();
            if (System.currentTimeMillis() - attrTime > 86400000L) {
                LogUtils.logd(LOG_TAG, StringLookup.lookupText(""));
                return;
            }
        }
        // Reuses the singleton's configured eCPM maps and fallback rules; the callback may run
        // after a config request completes.
        AdArpuTracker.getInstance().fetchEcpm(positionType, source, positionId, ecpm, result -> accumulate(positionId, userService, callback, result));
    }

    /**
     * Adds one impression's eCPM to the lifetime totals and recomputes ARPU the same way as
     * AdArpuTracker. The result goes to the callback only when it changed and the user is still in
     * the window.
     */
    private void accumulate(String positionId, IUserService userService, Callback callback, BigDecimal ecpm) {
        this.lock.writeLock().lock();
        try {
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + positionId);
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + ecpm);
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + this.reportCount);
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + this.accumulatedEcpm.toString());
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + this.accumulatedArpu.toString());

            this.reportCount++;
            this.accumulatedEcpm = this.accumulatedEcpm.add(ecpm);

            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + this.reportCount);
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + this.accumulatedEcpm.toString());
            // A sum of 50 gives 5000 / 1000 = 5.000.
            BigDecimal arpu = accumulatedEcpm.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(1000), 3, RoundingMode.UP);
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + arpu.toString());
            // The window is tested again because the eCPM may arrive later; with no IUserService
            // nothing is reported, but the totals are still saved.
            if (userService != null) {
                long attrTime = userService.getUserAttributionTime();
                if (System.currentTimeMillis() - attrTime <= 86400000L) {
                    // compareTo ignores scale, so a zero-eCPM impression that leaves the value
                    // unmoved sends nothing.
                    if (arpu.compareTo(this.accumulatedArpu) != 0) {
                        LogUtils.logd(LOG_TAG, StringLookup.lookupText(""));
                        if (callback != null) {
                            callback.accept(arpu.toString());
                        }
                    }
                } else {
                    LogUtils.logd(LOG_TAG, StringLookup.lookupText(""));
                }
            }
            LogUtils.logd(LOG_TAG, StringLookup.lookupText(""));
            // Stored even when not reported, so a later report is sent only when the value moves
            // again.
            this.accumulatedArpu = arpu;
            String entry = CacheEntry.serialize(this.reportCount, this.accumulatedEcpm.toString(), this.accumulatedArpu.toString());
            this.store.encode(storeKey, entry);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Does nothing; this tracker emits values only from track.
     */
    @Override
    public void report(Callback callback) {
    }

    @Override
    public int getRevenueId() {
        return AdSlotIds.SLOT_10029;
    }


    /**
     * Same JSON names as AdArpuTracker's entry but with no day field, matching totals that are not
     * reset by day.
     */
    private static class CacheEntry {
        @JSONField(
                name = "currentAdShowCount"
        )
        public int showCount;
        @JSONField(
                name = "accumulativeEcpm"
        )
        public String accumulatedEcpm;
        @JSONField(
                name = "accumulativeARPU"
        )
        public String accumulatedArpu;

        public static String serialize(int showCount, String accumulatedEcpm, String accumulatedArpu) {
            CacheEntry entry = new CacheEntry();
            entry.showCount = showCount;
            entry.accumulatedEcpm = accumulatedEcpm;
            entry.accumulatedArpu = accumulatedArpu;
            return JSON.toJSONString(entry);
        }
    }

}
