/*
 * Turns the JSON answer of an ad position's config into an ordered list of items, each naming an
 * ad platform, an ad type and that platform's ad id. AdWorker builds one loader per item in list
 * order, so the order the server sends is the order the ads are tried.
 */
package com.obraren.sceneadsdk.adcore.ad.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The server's config of one ad position: the ads to try, in order. */
public class PositionConfigBean {

    private final List<PositionConfigItem> adConfig = new ArrayList<>();

    /**
     * A missing "adConfig" array gives an empty bean, and entries that are not JSON objects are
     * skipped, so the entries [object, 5, object] yield two items.
     */
    public static PositionConfigBean fromJson(JSONObject json) {
        PositionConfigBean bean = new PositionConfigBean();
        JSONArray items = json.optJSONArray("adConfig");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                bean.adConfig.add(PositionConfigItem.fromJson(item));
            }
        }
        return bean;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    /** One ad to try: which network (source type), the kind of ad and the network's own ad id. */
    public static class PositionConfigItem {

        private String adPlatform;

        private int adType;

        private String adId;

        /**
         * Missing fields fall back to org.json defaults: "" for adPlatform and adId, and -1 for
         * adType, the same -1 AdLoader uses when it has no config item.
         */
        public static PositionConfigItem fromJson(JSONObject json) {
            PositionConfigItem item = new PositionConfigItem();
            item.adPlatform = json.optString("adPlatform");
            item.adType = json.optInt("adType", -1);
            item.adId = json.optString("adId");
            return item;
        }

        public String getAdPlatform() {
            return adPlatform;
        }

        public int getAdType() {
            return adType;
        }

        public String getAdId() {
            return adId;
        }
    }
}
