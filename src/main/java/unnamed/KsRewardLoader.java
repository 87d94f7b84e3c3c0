/*
 * Base for reward-style loaders built on KsScene, leaving the load itself to subclasses.
 * buildScene prepares a scene builder keyed by the numeric positionId and carrying reward-callback
 * data. setAdvertisersEvent copies app and description details from the AdInfo returned by
 * getAdvertisersInformation into mStatisticsAdBean.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.HashMap;
import java.util.Map;

public abstract class KsRewardLoader extends AdLoader {
    public KsRewardLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }
    KsScene.Builder buildScene() {
        // positionId must parse as a decimal long, otherwise NumberFormatException is thrown here.
        // The builder is returned unbuilt, leaving further settings and build() to the caller.
        KsScene.Builder sceneBuilder = new KsScene.Builder(Long.parseLong(positionId));
        Map<String, String> map = new HashMap<>();
        map.put(StringLookup.lookupText(""), makeRewardCallbackUserid());
        map.put(StringLookup.lookupText(""), makeRewardCallbackExtraData());
        sceneBuilder.rewardCallbackExtraData(map);
        return sceneBuilder;
    }
    @Override
    protected void setAdvertisersEvent() {
        AdInfo adInfo = null;
        // Any failure, including ClassCastException for a non-AdInfo result, is logged and ends
        // the method with mStatisticsAdBean unchanged.
        try {
            adInfo = (AdInfo) getAdvertisersInformation();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.loge(null, StringLookup.lookupText(""));
            return;
        }


        if (adInfo != null && adInfo.adBaseInfo != null) {
            // When an app name is present, developer and package name are copied with it.
            // Otherwise productName serves as the app name and the other two stay as they were.
            // The description is copied in both cases.
            if (!TextUtils.isEmpty(adInfo.adBaseInfo.appName)) {
                mStatisticsAdBean.setAdAppName(adInfo.adBaseInfo.appName);
                mStatisticsAdBean.setAdAppDeveloperName(adInfo.adBaseInfo.corporationName);
                mStatisticsAdBean.setAdAppPackageName(adInfo.adBaseInfo.appPackageName);
            } else {
                mStatisticsAdBean.setAdAppName(adInfo.adBaseInfo.productName);
            }
            mStatisticsAdBean.setAdDesc(adInfo.adBaseInfo.adDescription);

        }


    }
}
