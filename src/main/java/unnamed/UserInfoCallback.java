/*
 * Receives the result of a user-info request: either the loaded UserInfoBean or an error message.
 */
package unnamed;

import com.obraren.sceneadsdk.base.common.account.UserInfoBean;

public interface UserInfoCallback {
    
    /**
     * 登录信息
     */
    void onUserInfo(UserInfoBean userInfo);
    
    
    /**
     * 发生错误
     */
    void onError(String message);
}
