/*
 * Keeps a running ARPU figure for ad impressions that restarts each day, and hands the value to a
 * callback when it changes. A loader's eCPM passes from track to fetchEcpm. fetchEcpm uses the
 * loader's own value, or, when that is zero, a configured eCPM looked up by source and position id
 * or else by position type. accumulate then adds the eCPM to the day's totals under a write lock
 * and saves the totals as JSON in MMKV. loadConfig fills the configured eCPM maps from a network
 * request and falls back to the last response saved in MMKV. UserArpuTracker also calls fetchEcpm
 * on the shared instance.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.obraren.sceneadsdk.adcore.ad.data.EcpmConfig;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.controller.EcpmConfigController;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.utils.MmkvUtils;
import com.obraren.sceneadsdk.base.utils.TimeUtils;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One shared instance, created lazily through Holder; its values are reported under SLOT_10.
 */
public class AdArpuTracker implements AdRevenueTracker {

    private static final String LOG_TAG = StringLookup.lookupText("");

    private static final String revenueKey = StringLookup.lookupText("");
    private static final String dayKey = StringLookup.lookupText("");
    private static final String entryKey = StringLookup.lookupText("");
    private static final String legacyKey = StringLookup.lookupText("");

    /**
     * Configured eCPM strings keyed by source type, then by position id; findCachedEcpm consults
     * this map first.
     */
    private final Map<String, Map<String, String>> sourceEcpmCache = new HashMap<>();
    /**
     * Fallback eCPM strings keyed by position type, used only when the source map has no value for
     * the source and position id.
     */
    private final Map<Integer, String> typeEcpmCache = new HashMap<>();
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Set once in the constructor and compared with Calendar.MINUTE in findCachedEcpm's daily
     * refresh check.
     */
    private final int refreshMinute;
    /**
     * -1 means no config has loaded yet, which disables the daily refresh check; a load before
     * minute 12 of an afternoon hour stores 0, a time on an earlier day, so a later lookup
     * reloads; any other load stores the current time.
     */
    private long lastRefreshTime = -1;


    /**
     * 展示次数
     */
    private int showCount;

    /**
     * ECPM 总和
     */
    private BigDecimal accumulatedEcpm;

    /**
     * ARPU 总和
     */
    private BigDecimal accumulatedArpu;

    /**
     * Day string of the last accumulate call; a mismatch with today makes accumulate restart the
     * counts from zero.
     */
    private String cacheDay;


    /**
     * Shared by accumulate, isToday and isFirstReportToday, so every day comparison uses one
     * pattern.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat((StringLookup.lookupText("")), Locale.getDefault());

    /**
     * Holds the saved totals, the first-report day and the last eCPM config JSON.
     */
    private final MMKV store = MmkvUtils.getMmkv(StringLookup.lookupText(""));

    /**
     * Restores saved totals from the store; when nothing is stored or parsing yields null, both
     * sums start at zero. The saved cacheDay is kept, so on a new day the first accumulate resets
     * the totals.
     */
    private AdArpuTracker() {
        String json = store.getString(StringLookup.lookupText(""), null);
        if (!TextUtils.isEmpty(json)) {
            CacheEntry entry = JSON.parseObject(json, CacheEntry.class);
            if (entry != null) {
                showCount = entry.showCount;
                accumulatedEcpm = new BigDecimal(entry.accumulatedEcpm);
                accumulatedArpu = new BigDecimal(entry.accumulatedArpu);
                cacheDay = entry.cacheDay;
            }
        }
        if (accumulatedEcpm == null) {
            accumulatedEcpm = new BigDecimal(0);
        }
        if (accumulatedArpu == null) {
            accumulatedArpu = new BigDecimal(0);
        }
        // 每台设备在 12 点后刷新缓存的分钟数不同（12~21）
        refreshMinute = Math.abs(Machine.getAndroidId(SceneAdCore.getApplication()).hashCode() % 10) + 12;
    }

    /**
     * Ignores a null loader; otherwise passes the position type, source type, position id and the
     * loader's eCPM on to fetchEcpm.
     */
    @Override
    public void track(AdLoader loader, Callback consumer) {
        if (loader == null) {
            return;
        }
        trackInternal(loader.getPositionType(), loader.getSource().getSourceType(), loader.getPositionId(), loader.getEcpm(), consumer);
    }

    /**
     * accumulate runs in fetchEcpm's callback, either at once or after a config request completes.
     */
    private void trackInternal(int positionType, String source, String positionId, double ecpm, Callback consumer) {
        fetchEcpm(positionType, source, positionId, ecpm, (result) -> accumulate(positionId, consumer, result));
    }

    /**
     * Adds one impression's eCPM to today's totals and recomputes ARPU. It hands the ARPU to the
     * consumer only when the value changed and isFirstReportToday allows it, then saves the totals
     * with today's date. The whole read-modify-write runs under the write lock, so tracker tasks
     * on different threads cannot interleave updates.
     */
    private void accumulate(String positionId, Callback consumer, BigDecimal ecpm) {
        this.lock.writeLock().lock();
        try {
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + positionId);
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + ecpm);
            // A missing or past cacheDay starts a new day: 3 shows and an eCPM sum of 45 from
            // yesterday become 1 show and this ad's eCPM.
            if (!isToday(cacheDay)) {
                showCount = 0;
                accumulatedEcpm = new BigDecimal(0);
                accumulatedArpu = new BigDecimal(0);
            }
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + showCount);
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + accumulatedEcpm.toString());
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + accumulatedArpu.toString());

            showCount++;
            accumulatedEcpm = accumulatedEcpm.add(ecpm);
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + showCount);
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + accumulatedEcpm.toString());

            // ARPU is the eCPM sum times 100 over 1000, kept to 3 decimals rounded away from zero;
            // a sum of 12.3456 gives 1234.56 / 1000 = 1.23456, which becomes 1.235.
            BigDecimal arpu = accumulatedEcpm.multiply(BigDecimal.valueOf(100L)).divide(BigDecimal.valueOf(1000L), 3, RoundingMode.UP);
            LogUtils.logd(LOG_TAG, StringLookup.lookupText("") + arpu.toString());

            if (isFirstReportToday()) {
                LogUtils.logd(LOG_TAG, StringLookup.lookupText(""));
                // compareTo ignores scale, so after a reset the stored 0 and a computed 0.000 are
                // equal, and a zero-eCPM impression sends nothing.
                if (arpu.compareTo(accumulatedArpu) != 0) {
                    LogUtils.logd(LOG_TAG, StringLookup.lookupText(""));
                    if (consumer != null) {
                        consumer.accept(arpu.toString());
                    }
                }
            } else {
                LogUtils.logd(LOG_TAG, StringLookup.lookupText(""));
            }
            LogUtils.logd(LOG_TAG, StringLookup.lookupText(""));
            // The new ARPU and today's date are saved even when nothing was sent, so the next
            // change is measured from this value.
            this.accumulatedArpu = arpu;
            this.cacheDay = dateFormat.format(System.currentTimeMillis());
            // The sums are stored as strings so their BigDecimal digits survive the round trip.
            String serialized = CacheEntry.serialize(showCount, accumulatedEcpm.toString(), accumulatedArpu.toString(), this.cacheDay);
            store.putString(AdArpuTracker.entryKey, serialized);

        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * A nonzero eCPM is used as it is. Zero means the loader has none, so a configured value is
     * looked up first. On a miss the config is requested and the lookup is retried, with 0 as the
     * last resort. Every path shown passes a non-null BigDecimal.
     */
    public void fetchEcpm(int type, String source, String positionId, double ecpm, ResultCallback callback) {
        if (ecpm == 0) {
            BigDecimal result = this.findCachedEcpm(type, source, positionId, false);
            if (result != null) {
                callback.result(result);
                return;
            }
            // A failed load or a second miss both resolve to 0, so the impression still counts
            // toward showCount.
            loadConfig(new NetCallback<Integer>() {
                @Override
                public void onSuccess(Integer code) {
                    this.onConfigLoaded(code);
                }

                public void onConfigLoaded(Integer code) {
                    BigDecimal cachedEcpm = AdArpuTracker.this.findCachedEcpm(type, source, positionId, false);
                    if (cachedEcpm != null) {
                        callback.result(cachedEcpm);
                        return;
                    } else {
                        callback.result(BigDecimal.valueOf(0));
                    }
                }

                @Override
                public void onFail(String msg) {
                    callback.result(BigDecimal.valueOf(0));
                }
            });
        } else {
            // BigDecimal.valueOf takes the double's shortest decimal form, so 1.1 stays 1.1
            // instead of its binary expansion.
            callback.result(BigDecimal.valueOf(ecpm));
        }
    }

    /**
     * Returns the source value for the source and position id, else the type value for the
     * position type, else null. With refreshIfEmpty set and both maps empty, it only starts an
     * asynchronous load and returns null.
     */
    private BigDecimal findCachedEcpm(int type, String source, String positionId, boolean refreshIfEmpty) {
        if (refreshIfEmpty && this.sourceEcpmCache.isEmpty() && this.typeEcpmCache.isEmpty()) {
            refreshCache();
            return null;
        }

        //刷新缓存
        if (lastRefreshTime != -1 && !TimeUtils.isSameDay(lastRefreshTime, System.currentTimeMillis())
                && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12
                && Calendar.getInstance().get(Calendar.MINUTE) >= refreshMinute) {

            // Runs only if a config loaded before, on a different day, and it is now hour 12 or
            // later at minute refreshMinute or later. The minute is tested on its own, so with
            // refreshMinute 17 a lookup at 14:05 fails and one at 14:17 passes. The reload is
            // asynchronous, so this lookup still reads the old maps.
            refreshCache();
        }


        // A known source without this position id falls through to the type map.
        if (!this.sourceEcpmCache.isEmpty()) {
            Map<String, String> typeMap = this.sourceEcpmCache.get(source);
            if (this.sourceEcpmCache.containsKey(source)) {
                if (typeMap != null) {
                    String ecpm = typeMap.get(positionId);
                    if (ecpm != null) {
                        return new BigDecimal(ecpm);
                    }
                }
            }
        }
        if (!this.typeEcpmCache.isEmpty() && this.typeEcpmCache.containsKey(type)) {
            String typeEcpm = this.typeEcpmCache.get(type);
            if (typeEcpm != null) {
                return new BigDecimal(typeEcpm);
            }
        }
        return null;
    }

    /**
     * Unlike fetchEcpm's path, this lookup starts a config load when nothing is loaded yet,
     * returning null for that call.
     */
    public BigDecimal getCachedEcpm(int type, String source, String positionId) {
        return findCachedEcpm(type, source, positionId, true);
    }

    /**
     * Read without the lock, it keeps yesterday's value until the next accumulate resets it.
     */
    public BigDecimal getAccumulatedArpu() {
        return accumulatedArpu;
    }

    /**
     * Returns true when no day is stored yet, after storing today's date, or when the stored day
     * equals today. dayKey is written only here and only when it is empty, so the stored day stays
     * the first day this ran.
     */
    private boolean isFirstReportToday() {
        String today = store.getString(dayKey, null);
        if (TextUtils.isEmpty(today)) {
            store.putString(dayKey, dateFormat.format(System.currentTimeMillis()));
            return true;
        }
        return today.equals(dateFormat.format(System.currentTimeMillis()));
    }

    /**
     * A null or empty date counts as not today, so the first accumulate starts from zero.
     */
    private boolean isToday(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }

        return date.equals(dateFormat.format(System.currentTimeMillis()));
    }

    /**
     * The JVM initializes Holder once on first use, so every caller gets the same instance and the
     * constructor's MMKV read happens once.
     */
    public static AdArpuTracker getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Does nothing; this tracker emits values only from track.
     */
    @Override
    public void report(Callback callback) {
    }

    @Override
    public int getRevenueId() {
        return AdSlotIds.SLOT_10;
    }

    private static class Holder {
        private static final AdArpuTracker INSTANCE = new AdArpuTracker();
    }

    /**
     * Reloads with no callback, so the result lands only in the maps and the saved JSON.
     */
    public void refreshCache() {
        loadConfig(null);
    }

    /**
     * Requests the eCPM config and merges it into both maps. On success the response is also
     * saved; on failure the last saved response is merged instead. A given callback hears
     * onSuccess(200) after a merge, or onFail when no config is available.
     */
    private void loadConfig(final NetCallback<Integer> callback) {
        EcpmConfigController.getInstance(SceneAdCore.getApplication()).requestEcpmConfig(new NetCallback<EcpmConfig>() {
            @Override
            public void onSuccess(EcpmConfig response) {
                this.onConfigResponse(response);
            }

            public void onConfigResponse(EcpmConfig response) {
                applyConfig(response);
                store.putString(StringLookup.lookupText(""), JSON.toJSONString(response));
                // A load before minute 12 stores 0 here, so findCachedEcpm treats the day as not
                // yet refreshed; the minute is checked separately from the hour, so a load at
                // 15:40 stores now but one at 15:05 stores 0.
                lastRefreshTime = 0;
                if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12 && Calendar.getInstance().get(Calendar.MINUTE) >= 12) {
                    lastRefreshTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onFail(String msg) {
                // Falls back to the response saved by an earlier success, if one parses.
                String json = store.getString(StringLookup.lookupText(""), null);
                if (!TextUtils.isEmpty(json)) {
                    EcpmConfig cached = JSON.parseObject(json, EcpmConfig.class);
                    if (cached != null) {
                        applyConfig(cached);
                        return;
                    }
                }
                applyConfig(null);
            }

            // Merges into the existing maps without clearing them, so a position left out of a
            // newer config keeps its old value.
            private void applyConfig(EcpmConfig config) {
                if (config == null) {
                    if (callback != null) {
                        callback.onFail(StringLookup.lookupText(""));
                    }
                    return;
                }
                if (config.sourceEcpmList != null) {
                    // The copy orders items by their natural ordering and keeps only the first of
                    // any that compare equal.
                    ConcurrentSkipListSet<EcpmConfig.SourceEcpm> sourceItems = new ConcurrentSkipListSet<>(config.sourceEcpmList);
                    for (EcpmConfig.SourceEcpm item : sourceItems) {
                        if (item == null) {
                            continue;
                        }
                        String sourceType = item.sourceType;
                        if (sourceType == null) {
                            continue;
                        }
                        // The put after this branch runs in every case, so a later item for the
                        // same source and position overwrites an earlier one; the branches only
                        // make sure the inner map exists.
                        if (sourceEcpmCache.containsKey(sourceType)) {
                            Map<String, String> cacheMap = sourceEcpmCache.get(sourceType);
                            if (cacheMap == null) {
                                cacheMap = new HashMap<>();
                                sourceEcpmCache.put(sourceType, cacheMap);
                            }
                            if (!cacheMap.containsKey(item.positionId)) {
                                cacheMap.put(item.positionId, item.ecpm);
                            }
                        } else {
                            Map<String, String> cacheMap = new HashMap<>();
                            sourceEcpmCache.put(sourceType, cacheMap);
                        }
                        sourceEcpmCache.get(sourceType).put(item.positionId, item.ecpm);
                    }
                }
                if (config.typeEcpmList != null) {
                    ConcurrentSkipListSet<EcpmConfig.TypeEcpm> typeItems = new ConcurrentSkipListSet<>(config.typeEcpmList);
                    for (EcpmConfig.TypeEcpm item : typeItems) {
                        // A later item for the same position type overwrites an earlier one.
                        typeEcpmCache.put(item.positionType, item.ecpm);
                    }
                }
                if (callback != null) {
                    // fetchEcpm ignores this code and repeats its lookup.
                    callback.onSuccess(200);
                }
            }
        });
    }

    /**
     * 持久化保存  arpu 的实体类
     */
    private static class CacheEntry {

        /**
         * 展示次数
         */
        @JSONField(name = "currentAdShowCount")
        public int showCount;

        /**
         * ECPM 总和
         */
        @JSONField(name = "accumulativeEcpm")
        public String accumulatedEcpm;

        /**
         * ARPU 总和
         */
        @JSONField(name = "accumulativeARPU")
        public String accumulatedArpu;


        /**
         * The JSON names are the stored format; changing them would make saved totals unreadable.
         */
        @JSONField(name = "cacheDayARPU")
        public String cacheDay;

        /**
         * 实体类序列化
         */
        public static String serialize(int showCount, String accumulatedEcpm, String accumulatedArpu, String day) {
            // fastjson writes the @JSONField names, so the stored keys differ from the Java field
            // names.
            CacheEntry entry = new CacheEntry();
            entry.showCount = showCount;
            entry.accumulatedEcpm = accumulatedEcpm;
            entry.accumulatedArpu = accumulatedArpu;
            entry.cacheDay = day;
            return JSON.toJSONString(entry);
        }

    }

    /**
     * Receives the eCPM that fetchEcpm resolves for one impression.
     */
    public interface ResultCallback {
        void result(BigDecimal ecpm);
    }
}
