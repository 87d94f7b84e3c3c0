package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * description : 竞价请求
 */
public class CsjBidRequest {
    // token 信息
    @JSONField(name="token")
    public String token;

    // 竞价广告
    @JSONField(name="adsLots")
    public List<String> adsLots;
}
