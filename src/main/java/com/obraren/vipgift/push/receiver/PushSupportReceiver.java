/*
 * Handles JPush callbacks: registration and notification arrival are only logged, while tapping a
 * notification parses its extras JSON into a NotificationExtraBean using its "type" and "value"
 * keys. Depending on the bean's type checks, the value is either handed to the account's push
 * service or passed to MainActivity as a scheme string in a new task.
 */
package com.obraren.vipgift.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.obraren.main.MainActivity;
import com.obraren.business.push.NotificationExtraBean;
import com.obraren.business.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;

public class PushSupportReceiver extends JPushMessageReceiver {
    /**
     * Log tag shared by every log call in this receiver.
     */
    private final String tag = "JIGUANG-JPush";
    public static String pushExtras = "";

    /**
     * 监听接收到注册消息的广播。
     *
     * @param context        上下文
     * @param registrationId 注册ID
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        LogUtils.logInfo(tag, "registrationId:" + registrationId);
    }

    /**
     * 监听消息接收的广播。
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        LogUtils.logInfo(tag, "onNotifyMessageArrived:" + notificationMessage.toString());
    }

    /**
     * 监听通知栏点击事件。
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        LogUtils.logInfo(tag, "onNotifyMessageOpened:" + notificationMessage.toString());
        // Only an opened notification acts on its extras; arrival does nothing beyond logging.
        processExtras(context, notificationMessage.notificationExtras);
    }

    private void processExtras(Context context, String extras) {
        LogUtils.logDebug(tag, "extras=" + extras);
        // Null or empty extras leave nothing to route, so processing stops here.
        if (TextUtils.isEmpty(extras)) {
            return;
        }
        NotificationExtraBean notificationExtraBean = new NotificationExtraBean();
        try {
            JSONObject extrasJson = new JSONObject(extras);
            // optString returns an empty string rather than throwing when a key is absent, so
            // extras of {"type":"a"} give a value of "".
            notificationExtraBean.setType(extrasJson.optString("type"));
            notificationExtraBean.setValue(extrasJson.optString("value"));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logDebug(tag, "JSONException");
            return;
        }

        if (notificationExtraBean.getType() == null || notificationExtraBean.getValue() == null) {
            LogUtils.logDebug(tag, "notificationExtraBean =" + notificationExtraBean + "notificationExtraBean.getType() =" + notificationExtraBean.getType()
                    + "notificationExtraBean.getValue() =" + notificationExtraBean.getValue());
            return;
        }

        // When neither type check matches, the tapped notification has no effect beyond the log
        // lines.
        if (notificationExtraBean.isPushExtrasType()) {
            LogUtils.logDebug(tag, "setPushExtras:" + notificationExtraBean.getValue());
            AccountManager.getInstance().getPushService().setPushExtras(notificationExtraBean.getValue());
        } else if (notificationExtraBean.isScheme()) {
            LogUtils.logDebug(tag, "setScheme:" + notificationExtraBean.getValue());
            Intent intent = new Intent(context, MainActivity.class);
            // A receiver Context is not an Activity, and starting an activity from it without this
            // flag throws an exception.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Carries the value to the launched activity under the key push_key_scheme.
            intent.putExtra("push_key_scheme", notificationExtraBean.getValue());
            context.startActivity(intent);
        }
    }
}
