/*
 * Holds a bid request in the shape of an OpenRTB request, which fastjson writes under the short
 * keys named in each JSONField annotation. The top level carries the request id, the impression
 * list, app, device, user and auction type. Nested static classes model each sub-object, and
 * BidImpression and BidApp nest their own banner and extension objects. All fields are public and
 * mutable and nothing validates them, so callers fill them in directly before serialization.
 * Object fields left unset stay null, and int fields stay 0.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.obraren.vipgift.StringLookup;

import java.util.List;

/**
 * 竞价请求数据bean
 *
 */

public class BidRequest3 {

    /**
     * 请求id
     */
    @JSONField(name = "id")
    public String id;

    /**
     * imp信息对象
     */
    @JSONField(name = "imp")
    public List<BidImpression> impressions;

    /**
     * APP信息
     */
    @JSONField(name = "app")
    public BidApp app;

    /**
     * 设备信息
     */
    @JSONField(name = "device")
    public BidDevice device;

    /**
     * 竞价类型
     */
    @JSONField(name = "at")
    public int auctionType;

    /**
     * 用户信息
     */
    @JSONField(name = "user")
    public BidUser user;

    /**
     * One entry of the imp list. bidFloor is declared as a String, so the floor is written as a
     * JSON string rather than a number. It is read together with bidFloorCurrency, and banner is
     * set only for banner slots.
     */
    public static class BidImpression {
        /**
         * 对象的唯一标识
         */
        @JSONField(name = "id")
        public String id;

        /**
         * 广告交易平台的广告位
         */
        @JSONField(name = "tagid")
        public String tagId;

        /**
         * 最低竞价 单位为(CPM)
         */
        @JSONField(name = "bidfloor")
        public String bidFloor;

        /**
         * 最低竞价货币 使用"ISO-4217"标准定义货币代码
         */
        @JSONField(name = "bidfloorcur")
        public String bidFloorCurrency;

        /**
         * 横幅对象
         */
        @JSONField(name = "banner")
        public BidBanner banner;

        /**
         * 展示管理器名称
         */
        @JSONField(name = "displaymanager")
        public String displayManager;

        /**
         * 展示管理器版本
         */
        @JSONField(name = "displaymanagerver")
        public String displayManagerVer;

        /**
         * 广告位ID
         */
        @JSONField(name = "placement_id")
        public String placementId;

        /**
         * Slot size in pixels; both values stay 0 when the caller does not set them.
         */
        public static class BidBanner {

            /**
             * 广告位宽度 单位为像素
             */
            @JSONField(name = "w")
            public int width;

            /**
             * 广告位高度 单位为像素
             */
            @JSONField(name = "h")
            public int height;
        }
    }

    /**
     * App section, written under key app, with its extension object nested as ext.
     */
    public static class BidApp {
        /**
         * 应用id
         */
        @JSONField(name = "id")
        public String id;

        /**
         * 应用程序版本
         */
        @JSONField(name = "ver")
        public String version;

        /**
         * 应用程序额外信息
         */
        @JSONField(name = "ext")
        public BidAppExt appExt;

        /**
         * extValue has no JSONField annotation, so fastjson writes it under its Java field name.
         */
        public static class BidAppExt {

            /**
             * 扩展字段
             */
            public int extValue;
        }
    }

    /**
     * Device section. os is initialized from a looked-up string when the object is built, so it is
     * filled even if the caller never sets it, while every other field starts null or 0. The four
     * hashed id fields expect digests computed by the caller, and deviceType and connectionType
     * take integer codes from the OpenRTB lists.
     */
    public static class BidDevice {

        /**
         * 浏览器user agent
         */
        @JSONField(name = "ua")
        public String userAgent;

        /**
         * ipv4地址
         */
        @JSONField(name = "ip")
        public String ip;

        /**
         * ipv6地址
         */
        @JSONField(name = "ipv6")
        public String ipv6;

        /**
         * 设备类型 见"OpenRTB设备类型标准"
         */
        @JSONField(name = "devicetype")
        public int deviceType;

        /**
         * 设备厂商名称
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
         * 操作系统版本
         */
        @JSONField(name = "osv")
        public String osVersion;

        /**
         * 设备宽度 单位为像素
         */
        @JSONField(name = "w")
        public int width;

        /**
         * 设备高度 单位为像素
         */
        @JSONField(name = "h")
        public int height;

        /**
         * 请求语言，使用小写"ISO-639-1-alpha-2"标准
         */
        @JSONField(name = "language")
        public String language;

        /**
         * 移动国家代码和移动网络代码
         */
        @JSONField(name = "mccmnc")
        public String mccmnc;

        /**
         * 网络连接类型 见 "OpenRTB网络连接类型标准"
         */
        @JSONField(name = "connectiontype")
        public int connectionType;

        /**
         * 广告标识符
         */
        @JSONField(name = "ifa")
        public String ifa;

        /**
         * 设备id的md5值
         */
        @JSONField(name = "didmd5")
        public String didMd5;

        /**
         * 平台设备id的md5值
         */
        @JSONField(name = "dpidmd5")
        public String dpidMd5;

        /**
         * 设备id的sha1值
         */
        @JSONField(name = "didsha1")
        public String didSha1;

        /**
         * 平台设备id的sha1值
         */
        @JSONField(name = "dpidsha1")
        public String dpidSha1;
    }

    /**
     * User section carrying only the buyer's user id, written under key buyeruid.
     */
    public static class BidUser {
        @JSONField(name = "buyeruid")
        public String buyerUid;
    }
}
