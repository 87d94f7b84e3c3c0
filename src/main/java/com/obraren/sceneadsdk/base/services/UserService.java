/*
 * Implements IUserService. getWxUserInfo always returns null. addJddFirstCoin posts the path's
 * page type and union id as JSON to FIRST_COIN_PATH on a background thread and logs any failure.
 */
package com.obraren.sceneadsdk.base.services;

import com.obraren.business.net.NetUtils;
import com.obraren.sceneadsdk.base.beans.wx.WxUserLoginResult;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

import unnamed.ThreadHelper;

/** The program's IUserService: asks the app's server to grant coins. */
public class UserService implements IUserService {

    public static final String FIRST_COIN_PATH = "api/user/first-coin";

    @Override
    public WxUserLoginResult getWxUserInfo() {
        // The program has no WeChat sign-in, so no user is ever signed in.
        return null;
    }

    @Override
    public void addJddFirstCoin(SceneAdPath sceneAdPath) {
        // The call returns at once. The outcome of the post is never reported back, and failures
        // are only logged.
        ThreadHelper.runOnBackground(() -> {
            try {
                JSONObject body = new JSONObject();
                // A null sceneAdPath throws here, inside the try, so it is logged instead of
                // crashing the background task.
                body.put("pageType", sceneAdPath.getPageType());
                body.put("unionId", sceneAdPath.getUnionId());
                NetUtils.post(FIRST_COIN_PATH, body);
            } catch (Exception e) {
                LogUtils.loge(null, e);
            }
        });
    }
}
