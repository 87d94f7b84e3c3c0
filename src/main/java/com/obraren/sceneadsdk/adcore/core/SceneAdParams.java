/*
 * Holds the program's settings for the ad SDK, set through chained setters that each return this,
 * e.g. new SceneAdParams().setDebug(true).setOaid(id). It also holds each ad source's keys:
 * AdWorker fills them from every position config answer, and the sources read them.
 */
package com.obraren.sceneadsdk.adcore.core;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the program sets the ad SDK up with. */
public class SceneAdParams {

    private boolean debug;

    private Class<?> mainActivityClass;

    private Class<?> launchPageChecker;

    private String appPackageName;

    private String oneWayAppId;

    private String umAppKey;

    private String umAppSecret;

    private String oaid;

    private String cdid;

    /** The keys (app id, ...) of each ad source, by source type, as the ad config gives them. */
    private final Map<String, List<String>> adSourceKeys = new ConcurrentHashMap<>();

    public boolean isDebug() {
        return debug;
    }

    public SceneAdParams setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public Class<?> getMainActivityClass() {
        return mainActivityClass;
    }

    public SceneAdParams setMainActivityClass(Class<?> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
        return this;
    }

    public Class<?> getLaunchPageChecker() {
        return launchPageChecker;
    }

    public SceneAdParams setLaunchPageChecker(Class<?> launchPageChecker) {
        this.launchPageChecker = launchPageChecker;
        return this;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public SceneAdParams setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
        return this;
    }

    public String getOneWayAppId() {
        return oneWayAppId;
    }

    public SceneAdParams setOneWayAppId(String oneWayAppId) {
        this.oneWayAppId = oneWayAppId;
        return this;
    }

    public String getUmAppKey() {
        return umAppKey;
    }

    public SceneAdParams setUmAppKey(String umAppKey) {
        this.umAppKey = umAppKey;
        return this;
    }

    public String getUmAppSecret() {
        return umAppSecret;
    }

    public SceneAdParams setUmAppSecret(String umAppSecret) {
        this.umAppSecret = umAppSecret;
        return this;
    }

    public String getOaid() {
        return oaid;
    }

    public SceneAdParams setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public String getCdid() {
        return cdid;
    }

    public SceneAdParams setCdid(String cdid) {
        this.cdid = cdid;
        return this;
    }

    /**
     * Returns null for a source type that no config answer has named yet; the lookup is
     * case-sensitive, unlike the platform match in AdWorker.createLoader.
     */
    public List<String> getKeysByAdSource(String sourceType) {
        return adSourceKeys.get(sourceType);
    }

    /**
     * A later answer replaces the whole list for that source type; lists are not merged.
     */
    public void putKeysByAdSource(String sourceType, List<String> keys) {
        adSourceKeys.put(sourceType, keys);
    }
}
