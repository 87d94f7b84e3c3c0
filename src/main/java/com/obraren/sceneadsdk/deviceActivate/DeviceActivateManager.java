/*
 * Singleton that activates the device on the server and keeps the answer. activate builds and
 * posts the request on a background thread and stores the answer through PrefsHelper only when its
 * code is 200. It then passes the bean, success or not, to the listener through
 * ThreadHelper.runOnUi. getActivateBean and isNature read the stored answer, so they reflect the
 * last successful activation rather than the latest attempt.
 */
package com.obraren.sceneadsdk.deviceActivate;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.obraren.business.net.NetUtils;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.AppConfig;

import org.json.JSONObject;

import unnamed.PrefsHelper;
import unnamed.ThreadHelper;

/**
 * Device activation: tells the server of the device and keeps its answer (attribution, nature
 * channel), which also stands for the next launches until a new activation answers.
 */
public class DeviceActivateManager {

    /** The code of an activation that got no answer from the server. */
    public static final int CODE_NO_ANSWER = -1;

    private static final String PREFS_NAME = "device_activate";
    private static final String KEY_ANSWER = "answer";

    private static final DeviceActivateManager instance = new DeviceActivateManager();

    public static DeviceActivateManager getInstance() {
        return instance;
    }

    /** The last successful activation's answer, or null before any. */
    public DeviceActivateBean getActivateBean() {
        Context context = SceneAdCore.getContext();
        // Without a context from SceneAdCore nothing is read, and the method returns null, as it
        // does before any activation.
        String saved = context == null ? "" : new PrefsHelper(context, PREFS_NAME).getString(KEY_ANSWER);
        try {
            return TextUtils.isEmpty(saved) ? null : DeviceActivateBean.fromJson(new JSONObject(saved));
        } catch (Exception e) {
            return null;
        }
    }

    /** The device was attributed to no promotion. */
    public boolean isNature() {
        DeviceActivateBean bean = getActivateBean();
        // When no answer is stored, the device counts as not nature.
        return bean != null && bean.isNature();
    }

    /** Activates the device on the server and answers the listener on the main thread. */
    public void activate(int phoneStatus, DeviceActivateListener listener) {
        // The context is read on the calling thread and used inside the task. A null context fails
        // inside the try and ends as CODE_NO_ANSWER.
        Context context = SceneAdCore.getContext();
        ThreadHelper.runOnBackground(() -> {
            DeviceActivateBean bean;
            try {
                JSONObject request = new JSONObject()
                        .put("deviceId", DeviceUtils.getUniqueDeviceId())
                        .put("phoneStatus", phoneStatus)
                        .put("channel", AppConfig.AppFlavor)
                        .put("packageName", context.getPackageName());
                JSONObject answer = NetUtils.post("device/activate", request);
                LogUtils.logi(null, "device activate: " + answer);
                bean = DeviceActivateBean.fromJson(answer);
            } catch (Exception e) {
                LogUtils.logw(null, "device activate failed: " + e);
                bean = new DeviceActivateBean();
                // Any failure, whether network, JSON or a null answer, yields a bean with
                // CODE_NO_ANSWER and default fields, so the listener always gets a non-null bean.
                bean.code = CODE_NO_ANSWER;
            }
            // Only code 200 overwrites the stored answer; a failed attempt leaves the previous
            // good answer in place.
            if (bean.code == 200) {
                new PrefsHelper(context, PREFS_NAME).putString(KEY_ANSWER, bean.toJson().toString());
            }
            // Copied into an effectively final local because bean is assigned in two branches, and
            // the lambda below can only capture a final value.
            DeviceActivateBean result = bean;
            if (listener != null) {
                ThreadHelper.runOnUi(() -> listener.onActivateResult(result));
            }
        });
    }
}
