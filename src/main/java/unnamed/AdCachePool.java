/*
 * Keeps ad loaders cached per page code in a singleton pool, mapping each code to a
 * ConcurrentSkipListSet of CachedAdLoader wrappers so entries stay sorted by the wrapper's
 * ordering. Storing converts a loader with toCache, wraps it and renumbers impression order across
 * the whole set. Taking filters out expired or already transfer-shown entries, hands back the
 * first one that remains, and bumps its reference count unless it is called as a fallback. The "2"
 * interface methods use the page code as given, the other interface methods prepend a
 * StringLookup.lookupText result, and the two describe methods split the map with that same
 * startsWith test. The shared state is the one concurrent map, so every caller on every thread
 * works on the same sets.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.g;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 通用广告缓存池
 */
public class AdCachePool implements AdLoaderCache, AdLoaderRegistry {

    /**
     * Tag passed to every LogUtils.logi call in this class.
     */
    private static final String LOG_TAG = StringLookup.lookupText("");

    /**
     * Only TYPE_PREFIXED is ever compared against, so any other cacheType value, this one
     * included, takes the unprefixed path in getBySessionId and cacheLoaderByType.
     */
    public static final int TYPE_DEFAULT = 0; //默认方式
    public static final int TYPE_PREFIXED = 1; //带前缀类型

    /**
     * loader缓存池，key为pageCode
     */
    private final ConcurrentMap<String, ConcurrentSkipListSet<CachedAdLoader>> cacheMap = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single pool, only on
     * the first getInstance call, and class initialization makes that construction happen once.
     */
    private static class InstanceHolder {
        private static final AdCachePool INSTANCE = new AdCachePool();
    }

    /**
     * Private so getInstance is the only way to reach the pool.
     */
    private AdCachePool() {

    }

    public static AdCachePool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Drops expired and transfer-shown wrappers in place. Removing while iterating is allowed
     * because ConcurrentSkipListSet iterators are weakly consistent and never throw
     * ConcurrentModificationException. A null set is ignored.
     */
    private void filterCache(ConcurrentSkipListSet<CachedAdLoader> loaders) {
        if (loaders == null) {
            return;
        }
        for (CachedAdLoader cache : loaders) {
            if (cache.isExpired()) {
                loaders.remove(cache);
            } else if (cache.loader.isHasTransferShow()) {
                loaders.remove(cache);
            }
        }
    }

    /**
     * Read-only lookup that returns the first live loader whose session id equals the given one.
     * Unlike takeLoader, it neither prunes stale entries nor changes the reference count. A null
     * session id, an unknown code or no match all yield null.
     */
    public AdLoader getBySessionId(String pageCode, String sessionId, int cacheType) {
        if (sessionId == null) {
            return null;
        }

        // 带前缀类型的缓存
        if (cacheType == TYPE_PREFIXED) {
            // Prepends the same StringLookup.lookupText call that the prefixed put and get methods
            // use, so prefixed entries are searched under their stored key.
            pageCode = StringLookup.lookupText("") + pageCode;
        }

        if (!this.cacheMap.containsKey(pageCode)) {
            return null;
        }

        ConcurrentSkipListSet<CachedAdLoader> loaders = this.cacheMap.get(pageCode);
        if (loaders == null) {
            return null;
        }

        // 从缓存池获取有效的loader
        for (CachedAdLoader cache : loaders) {
            // Stale entries are only skipped here, not removed; pruning happens in filterCache and
            // takeLoader.
            if (cache.isExpired()) {
                continue;
            }
            AdLoader cacheLoader = cache.loader;
            if (cacheLoader == null || cacheLoader.isHasTransferShow()) {
                continue;
            }
            if (sessionId.equals(cacheLoader.getSessionId())) {
                return cacheLoader;
            }
        }
        return null;
    }

    /**
     * 获取loader
     *
     * @param pageCode 页面code
     * @return AdLoader
     */
    private AdLoader fetchLoader(String pageCode) {
        // The normal take: isCleanup is false, so the returned loader's cache reference count goes
        // up by one.
        return takeLoader(pageCode, false);
    }

    /**
     * 获取对应pageCode下的有效的loader
     *
     * @param pageCode  页面code
     * @param isCleanup 为true时不增加缓存引用计数
     * @return AdLoader
     */
    private AdLoader takeLoader(String pageCode, boolean isCleanup) {
        // Prunes the set, then serves loaders.first(), which is the lowest entry by CachedAdLoader
        // ordering. That ordering therefore decides which cached loader is handed out.
        if (!this.cacheMap.containsKey(pageCode)) {
            return null;
        }
        ConcurrentSkipListSet<CachedAdLoader> loaders = this.cacheMap.get(pageCode);
        if (loaders == null || loaders.isEmpty()) {
            return null;
        }
        // 移除loaders中无效的loader
        filterCache(loaders);

        // Filtering can empty the set, for example when its only entry has just expired, so this
        // second emptiness check is needed before first(), which would otherwise throw.
        if (loaders.isEmpty()) {
            return null;
        }

        // 从缓存池获取有效的loader
        CachedAdLoader cache = loaders.first();
        AdLoader loader = cache.loader;
        //判断广告是否过期
        if (cache.isExpired()) {
            if (g.g()) {
                if (pageCode.startsWith(StringLookup.lookupText(""))) {
                    LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loader.getPositionId());
                } else {
                    LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loader.getPositionId());
                }
            }
            // An entry can expire or be transfer-shown between filterCache and this check. It is
            // removed and the method recurses to try the next first entry. Each retry removes one
            // entry, so the recursion depth is bounded by the set size.
            loaders.remove(cache);
            return takeLoader(pageCode, isCleanup);
        }
        if (loader.isHasTransferShow()) {
            if (g.g()) {
                if (pageCode.startsWith(StringLookup.lookupText(""))) {
                    LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loader.getPositionId());
                } else {
                    LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loader.getPositionId());
                }
            }
            loaders.remove(cache);
            return takeLoader(pageCode, isCleanup);
        }
        if (g.g()) {
            if (pageCode.startsWith(StringLookup.lookupText(""))) {
                LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loader.getPositionId());
            } else {
                LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loader.getPositionId());
            }
        }

        if (g.g()) {
            if (pageCode.startsWith(StringLookup.lookupText(""))) {
                LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loaders.toString());
            } else {
                LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loaders.toString());
            }
        }

        // 缓存池的引用数量+1
        if (!isCleanup) {
            // Fallback callers pass isCleanup true, so they receive the same loader without adding
            // a reference.
            loader.addCacheQuoteCount();
        }

        // 重置缓存池ecpm统计值
        loader.getStatisticsAdBean().setAdPoolCachePlacementEcpm(-1);

        // The returned loader stays in the set. It leaves only when it expires, is transfer-shown,
        // or is removed through removeLoaderEntry or clearLoaderEntries. Just before this, its
        // pool ecpm statistic was reset to -1.
        return loader;
    }

    /**
     * 移除缓存的loader
     *
     * @param pageCode     页面code
     * @param targetLoader 要移除的loader
     */
    private void removeLoaderEntry(String pageCode, AdLoader targetLoader) {
        // A null code is ignored, and an unknown code or an empty set does nothing.
        if (pageCode == null) {
            return;
        }

        if (cacheMap.containsKey(pageCode)) {
            ConcurrentSkipListSet<CachedAdLoader> loaders = cacheMap.get(pageCode);
            if (!loaders.isEmpty()) {
                // ConcurrentSkipListSet.remove finds entries by the set's comparison, not by
                // identity, so the fresh wrap of targetLoader must compare equal to the stored
                // wrapper. The removal message is logged whenever something was removed, while the
                // set dump appears only when g.g() returns true.
                if (loaders.remove(CachedAdLoader.wrap(targetLoader))) {
                    if (pageCode.startsWith(StringLookup.lookupText(""))) {
                        LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + targetLoader.getPositionId());
                    } else {
                        LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + targetLoader.getPositionId());
                    }
                }
                if (g.g()) {
                    if (pageCode.startsWith(StringLookup.lookupText(""))) {
                        LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loaders.toString());
                    } else {
                        LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loaders.toString());
                    }
                }
            }
        }
    }

    /**
     * 检查对应pageCode是否存在有效的loader
     *
     * @param pageCode 页面code
     * @return boolean
     */
    private boolean hasAnyLoader(String pageCode) {
        // Besides answering, this prunes expired and transfer-shown entries from the stored set as
        // a side effect. It never changes reference counts. A null or unknown code returns false.
        if (pageCode == null) {
            return false;
        }
        if (!this.cacheMap.containsKey(pageCode)) {
            return false;
        }
        ConcurrentSkipListSet<CachedAdLoader> loaders = this.cacheMap.get(pageCode);
        // 移除loaders中无效的loader
        filterCache(loaders);

        return loaders != null && !loaders.isEmpty();
    }

    /**
     * 清理当前页面code下所有的loader
     *
     * @param pageCode 页面code
     */
    private void clearLoaderEntries(String pageCode) {
        // Empties the set but keeps the key in the map. Later stores reuse that set, and the
        // describe methods still list the code with an empty set.
        if (pageCode == null) {
            return;
        }
        if (pageCode.startsWith(StringLookup.lookupText(""))) {
            LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText(""));
        } else {
            LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText(""));
        }
        if (this.cacheMap.containsKey(pageCode)) {
            ConcurrentSkipListSet<CachedAdLoader> loaders = this.cacheMap.get(pageCode);
            if (loaders == null) {
                return;
            }
            loaders.clear();
            if (g.g()) {
                if (pageCode.startsWith(StringLookup.lookupText(""))) {
                    LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loaders.toString());
                } else {
                    LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loaders.toString());
                }
            }
        }
    }

    /**
     * 缓存AdLoader
     *
     * @param pageCode 页面code
     * @param loader   AdLoader
     */
    private void storeLoader(String pageCode, AdLoader loader) {
        // A null loader is ignored. A loader whose isSupportCache is false is logged when g.g() is
        // true, then dropped without being stored.
        if (loader == null) {
            return;
        }
        if (!loader.isSupportCache()) {
            if (g.g()) {
                if (pageCode.startsWith(StringLookup.lookupText(""))) {
                    LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loader.getPositionId());
                } else {
                    LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loader.getPositionId());
                }
            }
            return;
        }

        // 开启缓存池前置判断
        AdWorker adWorker = loader.getTargetWorker();
        // With no target worker, both pre-cache adjustments are skipped and the queue start below
        // stays at 0.
        if (adWorker != null) {
            // The two adjustments exclude each other: when f() or g() is true, k() is never
            // consulted.
            if (adWorker.f() || adWorker.g()) {
                // 视频化广告，先改变posId再转化为缓存
                loader.setVADPosIdRequest();
            } else if (adWorker.k()) {
                //高ecpm池子里的广告
                loader.setHighEcpmPoolCache();
            }
        }

        // 转换成缓存loader
        AdLoader cacheLoader = loader.toCache();

        ConcurrentSkipListSet<CachedAdLoader> loaders;
        if (cacheMap.containsKey(pageCode)) {
            loaders = cacheMap.get(pageCode);
            if (loaders == null) {
                // A set created here is not yet in the map. The cacheMap.put after the add and the
                // logging registers it.
                loaders = new ConcurrentSkipListSet<>();
            }
        } else {
            // putIfAbsent followed by get means two threads storing under a new code at once both
            // add to the set that won the race, instead of each installing its own.
            cacheMap.putIfAbsent(pageCode, new ConcurrentSkipListSet<>());
            loaders = cacheMap.get(pageCode);
        }

        // 缓存池存入loader
        loaders.add(CachedAdLoader.wrap(cacheLoader));
        // 判断展示顺序是否从1开始
        boolean isQueue = adWorker != null && adWorker.d() && loader.getSucceedLoader() != null;
        // 更新排序
        assignImpressionOrder(loaders, isQueue ? 1 : 0);

        // By now every entry in the set has been renumbered in set order, not just the new one.
        // With three entries they get 1, 2, 3 when isQueue holds, otherwise 0, 1, 2. isQueue needs
        // a non-null worker whose d() is true and a non-null succeed loader.
        if (g.g()) {
            if (pageCode.startsWith(StringLookup.lookupText(""))) {
                LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + cacheLoader.getPositionId());
            } else {
                LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + cacheLoader.getPositionId());
            }
        }

        //同步缓存池
        cacheMap.put(pageCode, loaders);

        if (g.g()) {
            if (pageCode.startsWith(StringLookup.lookupText(""))) {
                LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loaders.toString());
            } else {
                LogUtils.logi(LOG_TAG, StringLookup.lookupText("") + pageCode + StringLookup.lookupText("") + loaders.toString());
            }
        }
    }

    /**
     * 按集合顺序依次设置展示顺序，从startOrder开始递增
     */
    private void assignImpressionOrder(ConcurrentSkipListSet<CachedAdLoader> loaders, int startOrder) {
        // Numbers follow iteration order, which is the comparator order that first() also uses.
        // For example, startOrder 1 over two entries gives 1 then 2. A null or empty set does
        // nothing.
        if (loaders == null) {
            return;
        }

        for (CachedAdLoader cachedLoader : loaders) {
            cachedLoader.loader.setImpressionOrder(startOrder);
            startOrder = startOrder + 1;
        }
    }

    /**
     * 带AdLoader入缓存
     *
     * @param pageCode        页面code
     * @param targetLoader    AdLoader
     * @param cacheType       缓存池类型
     */
    public void cacheLoaderByType(String pageCode, int cacheType, AdLoader targetLoader) {
        // Routes TYPE_PREFIXED to the prefixed putLoader. Every other value goes to putLoader2
        // with the raw code.
        if (cacheType == TYPE_PREFIXED) {
            putLoader(pageCode, targetLoader);
        } else {
            putLoader2(pageCode, targetLoader);
        }
    }

    /**
     * The "2" variants pass the page code to the private helpers unchanged.
     */
    @Override
    public AdLoader getLoader2(String pageCode) {
        return fetchLoader(pageCode);
    }

    /**
     * Same selection as getLoader2, but isCleanup is true, so the reference count is left alone.
     */
    @Override
    public AdLoader getFallbackLoader2(String pageCode) {
        return takeLoader(pageCode, true);
    }

    @Override
    public void putLoader2(String pageCode, AdLoader targetLoader) {
        storeLoader(pageCode, targetLoader);
    }

    /**
     * Despite the put-style name, this delegates to removeLoaderEntry and takes the given loader
     * out of the pool.
     */
    @Override
    public void putFallbackLoader2(String pageCode, AdLoader adLoader) {
        removeLoaderEntry(pageCode, adLoader);
    }

    @Override
    public boolean hasLoader2(String pageCode) {
        return hasAnyLoader(pageCode);
    }

    @Override
    public void removeLoader2(String pageCode) {
        clearLoaderEntries(pageCode);
    }

    /**
     * These variants prepend a StringLookup.lookupText result to the code before calling the same
     * private helpers as the "2" variants.
     */
    @Override
    public AdLoader getLoader(String pageCode) {
        return fetchLoader(StringLookup.lookupText("") + pageCode);
    }

    @Override
    public AdLoader getFallbackLoader(String pageCode) {
        return takeLoader(StringLookup.lookupText("") + pageCode, true);
    }

    @Override
    public void putLoader(String pageCode, AdLoader targetLoader) {
        storeLoader(StringLookup.lookupText("") + pageCode, targetLoader);
    }

    @Override
    public void putFallbackLoader(String pageCode, AdLoader adLoader) {
        removeLoaderEntry(StringLookup.lookupText("") + pageCode, adLoader);
    }

    @Override
    public boolean hasLoader(String pageCode) {
        return hasAnyLoader(StringLookup.lookupText("") + pageCode);
    }

    @Override
    public void removeLoader(String pageCode) {
        clearLoaderEntries(StringLookup.lookupText("") + pageCode);
    }

    /**
     * 获取内存池中不带前缀的数据
     */
    public String describeLoaders() {
        // Lists every key that does not start with the lookup prefix, followed by a separator, its
        // set's toString and a blank line. ConcurrentHashMap key iteration is weakly consistent,
        // so stores made during the walk may or may not appear.
        StringBuffer buffer = new StringBuffer(StringLookup.lookupText(""));
        for (String key : cacheMap.keySet()) {
            if (key.startsWith(StringLookup.lookupText(""))) {
                continue;
            }
            ConcurrentSkipListSet<CachedAdLoader> loaders = cacheMap.get(key);
            if (loaders != null) {
                buffer.append(key);
                buffer.append(StringLookup.lookupText(""));
                buffer.append(loaders.toString());
                buffer.append("\n");
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    /**
     * 获取内存池中带前缀的数据
     */
    public String describePrefixedLoaders() {
        // The complement of describeLoaders: only keys that start with the lookup prefix are
        // listed, in the same format.
        StringBuffer buffer = new StringBuffer(StringLookup.lookupText(""));
        for (String key : cacheMap.keySet()) {
            if (key.startsWith(StringLookup.lookupText(""))) {
                ConcurrentSkipListSet<CachedAdLoader> loaders = cacheMap.get(key);
                if (loaders != null) {
                    buffer.append(key);
                    buffer.append(StringLookup.lookupText(""));
                    buffer.append(loaders.toString());
                    buffer.append("\n");
                    buffer.append("\n");
                }
            }
        }

        return buffer.toString();
    }

}
