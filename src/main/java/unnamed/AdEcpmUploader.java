/*
 * Posts the device id and ad placement and blocks until NetUtils answers. A server code of 200
 * stores the alreadyUploadECPM flag. Every call, whether it succeeds or fails, ends with an
 * EcpmUploadEvent on the default EventBus.
 */
package unnamed;

import com.blankj.utilcode.util.DeviceUtils;
import com.obraren.business.net.NetUtils;
import com.obraren.business.utils.AppContext;
import com.obraren.business.utils.LogUtils;
import com.obraren.business.utils.SharedPrefs;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/** Uploads the ecpm of the first ad placement a new user saw, once; call it off the main thread. */
public class AdEcpmUploader {

    private static final String TAG = "AdEcpmUploader";

    private static final AdEcpmUploader instance = new AdEcpmUploader();

    public static AdEcpmUploader getInstance() {
        return instance;
    }

    public void uploadEcpm(String adPlacement) {
        // Stays false on any exception or any other code.
        boolean uploaded = false;
        try {
            JSONObject answer = NetUtils.post("ecpm/upload", new JSONObject()
                    .put("deviceId", DeviceUtils.getUniqueDeviceId())
                    .put("adPlacement", adPlacement));
            LogUtils.logi(TAG, "ecpm upload -> " + answer);
            // optInt gives 0 when code is missing, so only an explicit 200 counts.
            uploaded = answer.optInt("code") == 200;
        } catch (Exception e) {
            LogUtils.loge(TAG, "ecpm upload failed: " + e);
        }
        // The flag is stored only on success; a failure leaves it unset.
        if (uploaded) {
            SharedPrefs prefs = SharedPrefs.getInstance(AppContext.getContext());
            prefs.putBoolean("alreadyUploadECPM", true);
            prefs.commit();
        }
        // Posted in both cases, so subscribers always learn the outcome.
        EventBus.getDefault().post(new EcpmUploadEvent(uploaded));
    }
}
