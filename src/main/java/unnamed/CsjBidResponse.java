/*
 * fastjson maps the bid answer onto public fields by their @JSONField names. Every field is a
 * string except the list of win notice URLs.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * description : 竞价响应
 */
public class CsjBidResponse {
    // 状态
    @JSONField(name="status_code")
    public String statusCode;

    @JSONField(name="desc")
    public String desc;

    // 竞价结果
    @JSONField(name="adm")
    public String adm;

    // 竞价金额
    @JSONField(name="price")
    public String price;

    @JSONField(name="reason")
    public String reason;

    // 成功竞价通知服务器
    @JSONField(name="win_notice_url")
    public List<String> winNoticeUrls;


}
