/*
 * Parsed with fastjson from a bid reply: bidid, nbr and seatbid sit at the top level, and each
 * seat holds a list of bids with a price and win and loss notice URLs.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * @description: 广告竞价返回
 */
public class SigmobBidResponse {

    @JSONField(name = "bidid")
    public String bidId;
    /**
     * 填充请求无法处理的原因
     */
    @JSONField(name = "nbr")
    public String noBidReason;
    /**
     * 广告填充信息
     */
    @JSONField(name = "seatbid")
    public List<SeatBid> seatBids;

    public static class SeatBid {

        @JSONField(name = "bid")
        public List<Bid> bids;

        /**
         * The price stays the string received; parse it before comparing bids.
         */
        public static class Bid {
            /**
             * 竞价出价
             */
            @JSONField(name = "price")
            public String price;

            /**
             * 赢价回调地址
             */
            @JSONField(name = "nurl")
            public String winNoticeUrl;

            /**
             * 失败回调地址
             */
            @JSONField(name = "lurl")
            public String lossNoticeUrl;
        }
    }
}
