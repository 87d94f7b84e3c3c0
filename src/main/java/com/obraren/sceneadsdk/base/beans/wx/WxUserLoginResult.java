/*
 * Read-only holder of the IP address and city of the user's sign-in. It has no setters or
 * constructor arguments, so both fields start null.
 */
package com.obraren.sceneadsdk.base.beans.wx;

/** The signed-in WeChat user's login result: where the user signed in from. */
public class WxUserLoginResult {

    private String currentIp;
    private String currentCity;

    public String getCurrentIp() {
        return currentIp;
    }

    public String getCurrentCity() {
        return currentCity;
    }
}
