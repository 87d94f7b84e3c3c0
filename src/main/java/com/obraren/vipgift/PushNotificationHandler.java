/*
 * Extracts a navigation scheme from a push notification intent. getSchemeFromIntent takes the
 * message from the intent's data URI or, failing that, the JMessageExtra extra, parses it with
 * parseNotification into a NotificationExtraBean, and asks the push service to report the message
 * ID when the bean says so. The handler is a lazily created singleton with no per-call state.
 */
package com.obraren.vipgift;

import android.content.Intent;
import android.text.TextUtils;

import com.obraren.business.push.NotificationExtraBean;
import com.obraren.business.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;

public class PushNotificationHandler {


    private static final String ReservedKey = "";
    /**
     * JSON keys read from the notification message; only msg_id and n_extras affect the result.
     */
    private static final String MsgIdKey = "msg_id";
    private static final String TitleKey = "n_title";
    private static final String ContentKey = "n_content";
    private static final String ExtrasKey = "n_extras";


    /**
     * 日志标签
     */
    private static final String LogTag = "JIGUANG-JPush";
    private static PushNotificationHandler instance;

    private PushNotificationHandler() {
    }

    public static PushNotificationHandler getInstance() {
        // Created on first call; the synchronized block ensures only one thread constructs it.
        if (instance == null) {
            synchronized (PushNotificationHandler.class) {
                if (instance == null) {
                    instance = new PushNotificationHandler();
                }
            }
        }

        return instance;
    }

    /**
     * 获取消息
     */
    public String getSchemeFromIntent(Intent intent) {
        String message = null;
        // The data URI string is tried first; the extra is read only when there is no data or it
        // is empty.
        if (intent.getData() != null) {
            message = intent.getData().toString();
        }

        if (TextUtils.isEmpty(message) && intent.getExtras() != null) {
            message = intent.getExtras().getString("JMessageExtra");
        }

        LogUtils.logd(LogTag, "msg content is " + message);

        // No message yields an empty scheme and no report.
        if (TextUtils.isEmpty(message)) {
            return "";
        }

        // A parse failure still returns a bean holding whatever fields were set before the
        // exception, so the checks below still run.
        NotificationExtraBean extraBean = parseNotification(message);

        // 如果需要上报message id 解析完后再上报
        if (extraBean.needReport()) {
            AccountManager.getInstance().getPushService().reportMessage(extraBean.getMsgId());
        }

        // The scheme is returned only when the bean marks itself as a scheme type; any other type
        // gives an empty string.
        return extraBean.isScheme() ? extraBean.getScheme() : "";
    }

    /**
     * 解析通知数据
     *
     * @param message 通知数据
     */
    private NotificationExtraBean parseNotification(String message) {
        NotificationExtraBean extraBean = new NotificationExtraBean();

        try {
            // The message must be a JSON object; a data URI that is not JSON lands in the catch
            // below.
            JSONObject jsonObject = new JSONObject(message);
            extraBean.setMsgId(jsonObject.optString(MsgIdKey));
            jsonObject.optInt(ReservedKey);
            jsonObject.optString(TitleKey);
            jsonObject.optString(ContentKey);
            String extras = jsonObject.optString(ExtrasKey);

            // If n_extras is missing, optString yields an empty string and this constructor
            // throws, leaving type and value unset while msgId is already stored.
            JSONObject extraJsonObject = new JSONObject(extras);
            String type = extraJsonObject.optString("type");
            String value = extraJsonObject.optString("value");

            extraBean.setType(type);
            extraBean.setValue(value);
        } catch (JSONException e) {
            e.printStackTrace();

            LogUtils.loge(LogTag, "parse notification error");
        }

        return extraBean;
    }

    /**
     * Maps a channel byte to a name; unlisted values, 7 included, keep the default.
     */
    private String getChannelName(byte channelId) {
        String channel = "jpush";

        switch (channelId) {
            case 1:
                channel = "";
                break;
            case 2:
                channel = "";
                break;
            case 3:
                channel = "";
                break;
            case 4:
                channel = "oppo";
                break;
            case 5:
                channel = "vivo";
                break;
            case 6:
                channel = "asus";
                break;
            case 8:
                channel = "";
                break;
            default:
                break;
        }

        return channel;
    }
}
