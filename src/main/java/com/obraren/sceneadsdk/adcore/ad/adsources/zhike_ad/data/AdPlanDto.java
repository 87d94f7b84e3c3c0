/*
 * A serializable ad plan that holds the download info of what the ad offers, so the plan can
 * travel as an intent extra.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data;

import com.obraren.sceneadsdk.adcore.core.launch.strategy.data.CommonAdDownloadInfo;

import java.io.Serializable;

/** An ad plan as a deep link carries it: what it offers to download. */
public class AdPlanDto implements Serializable {

    /**
     * Must itself be serializable for the plan to be written into an intent.
     */
    private CommonAdDownloadInfo commonAdDownloadInfo;

    public CommonAdDownloadInfo getCommonAdDownloadInfo() {
        return commonAdDownloadInfo;
    }

    public void setCommonAdDownloadInfo(CommonAdDownloadInfo commonAdDownloadInfo) {
        this.commonAdDownloadInfo = commonAdDownloadInfo;
    }
}
