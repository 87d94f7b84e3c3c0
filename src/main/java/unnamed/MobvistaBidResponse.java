/*
 * Holds a bid response parsed with fastjson. Each JSONField maps a short wire key (bidid, nbr,
 * seatbid, bid, price, nurl, lurl) onto a readable public field, and each seat nests a list of
 * offers.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 竞价响应数据bean
 *
 */

public class MobvistaBidResponse {
    /**
     * 响应id
     */
    @JSONField(name = "bidid")
    public String bidId;

    /**
     * 未出价原因
     */
    @JSONField(name = "nbr")
    public String noBidReason;

    /**
     * 竞价集合
     */
    @JSONField(name = "seatbid")
    public List<BidSeat> seatBids;


    public static class BidSeat {
        @JSONField(name = "bid")
        public List<BidOffer> bids;

        /**
         * Each offer keeps its price as the string received, so callers must parse it before
         * comparing bids.
         */
        public static class BidOffer {
            /**
             * 出价
             */
            @JSONField(name = "price")
            public String price;

            /**
             * 竞价获胜时使用的获胜通知URL
             */
            @JSONField(name = "nurl")
            public String noticeUrl;

            /**
             * 竞价失败时使用的竞价失败通知URL
             */
            @JSONField(name = "lurl")
            public String lossUrl;


        }
    }

}
