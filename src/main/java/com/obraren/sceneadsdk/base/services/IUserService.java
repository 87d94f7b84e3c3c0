/*
 * Contract for account access: the signed-in user's login result, and a request to grant the first
 * coins for a given page path.
 */
package com.obraren.sceneadsdk.base.services;

import com.obraren.sceneadsdk.base.beans.wx.WxUserLoginResult;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;

/** The user's account: the signed-in user and the coins granted to the user. */
public interface IUserService {

    WxUserLoginResult getWxUserInfo();

    void addJddFirstCoin(SceneAdPath sceneAdPath);
}
