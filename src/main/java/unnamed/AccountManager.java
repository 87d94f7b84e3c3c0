/*
 * Eager singleton holding three services, each created once. Privacy actions and opened push
 * messages become JSON records, which postInBackground stamps with the device id and posts from a
 * background thread. The attributed channel goes to shared preferences, and push extras stay in
 * memory.
 */
package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.obraren.business.net.NetUtils;
import com.obraren.business.utils.AppContext;
import com.obraren.business.utils.LogUtils;
import com.obraren.business.utils.SharedPrefs;

import org.json.JSONObject;

/** The user's services: privacy action records, the attributed channel and push. */
public class AccountManager {

    private static final String TAG = "AccountManager";

    /**
     * Built at class load, so getInstance never returns null.
     */
    private static final AccountManager instance = new AccountManager();

    private final PrivacyService privacyService = new PrivacyService();
    private final ChannelService channelService = new ChannelService();
    private final PushService pushService = new PushService();

    public static AccountManager getInstance() {
        return instance;
    }

    public PrivacyService getPrivacyService() {
        return privacyService;
    }

    public ChannelService getChannelService() {
        return channelService;
    }

    public PushService getPushService() {
        return pushService;
    }

    /** Posts a record of the device to the server, off the main thread. */
    static void postInBackground(String path, JSONObject record) {
        ThreadHelper.runOnBackground(() -> {
            try {
                // Writes deviceId into the caller's own JSONObject on the background thread.
                record.put("deviceId", DeviceUtils.getUniqueDeviceId());
                // The server's answer is only logged; callers get no result.
                LogUtils.logi(TAG, path + " -> " + NetUtils.post(path, record));
            } catch (Exception e) {
                // Any failure, including the post, is logged and dropped; nothing is retried.
                LogUtils.loge(TAG, path + " failed: " + e);
            }
        });
    }

    public static class PrivacyService {

        /** Uploads what the user did on the privacy agreement. */
        public void uploadActionRecord(int action) {
            // JSONObject.put throws a checked JSONException; it is swallowed, so a record that
            // can't be built is not sent.
            try {
                postInBackground("privacy/action", new JSONObject().put("action", action));
            } catch (Exception ignored) {
            }
        }
    }

    public static class ChannelService {

        private static final String KEY_ACTIVITY_CHANNEL = "activity_channel";

        /** Keeps the channel the activation attributed the install to. */
        public void setActivityChannel(String activityChannel) {
            Context context = AppContext.getContext();
            SharedPrefs prefs = SharedPrefs.getInstance(context);
            // Overwrites any earlier channel under the same key; commit follows so the value is
            // written out.
            prefs.putString(KEY_ACTIVITY_CHANNEL, activityChannel);
            prefs.commit();
        }
    }

    public static class PushService {

        /**
         * Starts empty rather than null. volatile, so a value set on one thread is seen on others.
         */
        private volatile String pushExtras = "";

        /** Reports a pushed message that the user opened. */
        public void reportMessage(String message) {
            try {
                // Same pattern as the privacy record: build, then post in the background.
                postInBackground("push/report", new JSONObject().put("message", message));
            } catch (Exception ignored) {
            }
        }

        /** Keeps the data a push carried for the app. */
        public void setPushExtras(String pushExtras) {
            this.pushExtras = pushExtras;
        }
    }
}
