/*
 * The server's activation answer as public fields. fromJson and toJson convert it to and from JSON
 * so that DeviceActivateManager can store it and read it back. Both methods use the same five
 * keys.
 */
package com.obraren.sceneadsdk.deviceActivate;

import org.json.JSONObject;

/** The server's answer to a device activation. */
public class DeviceActivateBean {

    /** 200 for an activation the server answered; otherwise the failure. */
    public int code;
    /** The channel the install is attributed to. */
    public String activityChannel;
    public boolean isNatureChannel;
    /** How many times the device has been attributed. */
    public int attributionCount;
    /** The promotion (idea) that won the attribution. */
    public String winningIdea;

    public boolean isNature() {
        return isNatureChannel;
    }

    static DeviceActivateBean fromJson(JSONObject json) {
        DeviceActivateBean bean = new DeviceActivateBean();
        // The opt getters never throw: missing keys give 0, false or an empty string, so a partial
        // answer still yields a bean, with code 0 if the code is absent.
        bean.code = json.optInt("code");
        bean.activityChannel = json.optString("activityChannel");
        bean.isNatureChannel = json.optBoolean("isNatureChannel");
        bean.attributionCount = json.optInt("attributionCount");
        bean.winningIdea = json.optString("winningIdea");
        return bean;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // put with a null string removes the key, so a null channel or idea reads back as an
            // empty string.
            json.put("code", code).put("activityChannel", activityChannel).put("isNatureChannel", isNatureChannel)
                    .put("attributionCount", attributionCount).put("winningIdea", winningIdea);
        } catch (Exception ignored) {
        }
        return json;
    }
}
