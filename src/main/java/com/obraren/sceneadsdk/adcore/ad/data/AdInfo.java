/*
 * An immutable pair naming the ad source and config item an AdWorker's loaded ad came from.
 */
package com.obraren.sceneadsdk.adcore.ad.data;

/** Which source and config item an AdWorker's loaded ad came from. */
public class AdInfo {

    private final String adSource;

    private final String adId;

    /**
     * Both values are set once here and have no setters.
     */
    public AdInfo(String adSource, String adId) {
        this.adSource = adSource;
        this.adId = adId;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getAdId() {
        return adId;
    }
}
