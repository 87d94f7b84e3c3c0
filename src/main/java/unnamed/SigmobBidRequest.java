/*
 * A bid request body serialized with fastjson, where each JSONField gives the short wire key for a
 * readable public field. The top level carries the request id, the impressions, the app and device
 * descriptions and the auction type. ImpInfo, AppInfo and DeviceInfo, with its nested GeoInfo, are
 * plain holders that the caller fills before serializing.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.obraren.vipgift.StringLookup;

import java.util.List;

/**
 * @description: 广告竞价请求
 */
public class SigmobBidRequest {

    /**
     * 请求的唯一id
     */
    @JSONField(name = "id")
    public String id;
    /**
     * 填充广告信息
     */
    @JSONField(name = "imp")
    public List<ImpInfo> impressions;
    /**
     * APP信息
     */
    @JSONField(name = "app")
    public AppInfo app;
    /**
     * 设备信息
     */
    @JSONField(name = "device")
    public DeviceInfo device;
    /**
     * 竞价类型
     */
    @JSONField(name = "at")
    public int auctionType;

    /**
     * Each entry names a placement by placementId, and the imp list may hold several entries.
     */
    public static class ImpInfo {

        @JSONField(name = "id")
        public String impId;
        /**
         * 广告位标识
         */
        @JSONField(name = "placementid")
        public String placementId;
        @JSONField(name = "displaymanager")
        public String displayManager;
        /**
         * 展现管理平台版本
         */
        @JSONField(name = "displaymanagerver")
        public String displayManagerVersion;
        /**
         * 竞价最低价的单位
         */
        @JSONField(name = "bidfloorcur")
        public String bidFloorCurrency;

    }

    /**
     * All app fields are strings except orientation, an int that goes out as 0 if never set.
     */
    public static class AppInfo {
        /**
         * APPId
         */
        @JSONField(name = "id")
        public String appId;
        /**
         * app的版本
         */
        @JSONField(name = "ver")
        public String appVersion;
        /**
         * 应用的bundle
         */
        @JSONField(name = "bundle")
        public String bundle;
        /**
         * app的屏幕方向
         */
        @JSONField(name = "orientation")
        public int orientation;
        /**
         * app的名字
         */
        @JSONField(name = "name")
        public String appName;

    }


    /**
     * Device fields start as null or 0, except os, which starts from a looked-up text. Numeric
     * fields such as deviceType, width, height and connectionType go out as 0 when never set.
     */
    public static class DeviceInfo {

        /**
         * 浏览器ua
         */
        @JSONField(name = "ua")
        public String userAgent;
        /**
         * IPv4 and IPv6 addresses go under separate keys, and either may be left null; by default
         * fastjson leaves null fields out of the output.
         */
        @JSONField(name = "ip")
        public String ip;
        @JSONField(name = "ipv6")
        public String ipv6;
        /**
         * 设备类型
         */
        @JSONField(name = "devicetype")
        public int deviceType;
        /**
         * 设备品牌
         */
        @JSONField(name = "brand")
        public String brand;
        /**
         * 设备制造商
         */
        @JSONField(name = "make")
        public String make;
        /**
         * 设备型号
         */
        @JSONField(name = "model")
        public String model;
        /**
         * 操作系统
         */
        @JSONField(name = "os")
        public String os = StringLookup.lookupText("");
        /**
         * 设备系统版本
         */
        @JSONField(name = "osv")
        public String osVersion;
        /**
         * 设备屏幕宽度
         */
        @JSONField(name = "w")
        public int width;
        /**
         * 设备屏幕高度
         */
        @JSONField(name = "h")
        public int height;
        /**
         * 设备语言
         */
        @JSONField(name = "language")
        public String language;
        /**
         * 运营商
         */
        @JSONField(name = "mccmnc")
        public String mccmnc;
        /**
         * 网络类型
         */
        @JSONField(name = "connectiontype")
        public int connectionType;
        /**
         * Device identifiers can go out raw or under the md5 keys. Nothing here hashes them, so
         * whoever fills the fields supplies the digests.
         */
        @JSONField(name = "ifa")
        public String ifa;
        @JSONField(name = "imei")
        public String imei;
        @JSONField(name = "imeimd5")
        public String imeiMd5;
        @JSONField(name = "oaid")
        public String oaid;
        @JSONField(name = "oaidmd5")
        public String oaidMd5;
        @JSONField(name = "dpid")
        public String dpid;
        @JSONField(name = "dpidmd5")
        public String dpidMd5;
        /**
         * 设备的位置
         */
        @JSONField(name = "geo")
        public GeoInfo geo;
        @JSONField(name = "timezone")
        public String timezone;
        /**
         * These screen sizes are kept apart from w and h above under their own keys, and both
         * pairs are sent.
         */
        @JSONField(name = "screenheight")
        public int screenHeight;
        @JSONField(name = "scrennwidth")
        public int screenWidth;

        /**
         * Latitude, longitude and accuracy are strings, so any number formatting is up to the
         * caller.
         */
        public static class GeoInfo {

            /**
             * 纬度
             */
            @JSONField(name = "lat")
            public String latitude;
            /**
             * 经度
             */
            @JSONField(name = "lon")
            public String longitude;

            @JSONField(name = "accuracy")
            public String accuracy;
        }
    }

}
