/*
 * Gets a device id, sets it on SceneAdCore, stores it in prefs and reports the first timed attempt
 * to an analytics tracker. activate takes one of three paths. It reuses a stored id, or skips
 * after a recorded lasting failure, or starts a timed request; the first two also start one
 * background silent request. requestId uses ShuMengIdFetcher when an app key exists and the
 * manufacturer is not excluded, and MiitIdHelper otherwise. State lives in prefs flags and in the
 * static start time, which also blocks a second timed request while one is pending.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.base.utils.MiitIdHelper;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateManager;
import com.obraren.sceneadsdk.sensorsdata.SensorsDataTracker;
import com.obraren.vipgift.StringLookup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活指标数据上报
 */
public class DeviceActivator {

    private volatile static DeviceActivator instance;

    private PrefsHelper prefs;
    private String deviceId;
    /**
     * Holds the elapsedRealtime at which the pending timed request started, or -1 when none is
     * pending. reportResult sets it back to -1.
     */
    static long activateStartTime = -1;
    /**
     * Loaded from prefs and set after the first tracked event, so the activation event is tracked
     * at most once while prefs persist.
     */
    private boolean reported;
    /**
     * Never cleared, so activateSilently starts at most one silent request per instance.
     */
    private boolean activating = false;
    /**
     * Set only after a 500 result while the network was reachable. activate then stops starting
     * timed requests.
     */
    private boolean failed;

    /**
     * Reads the cached id and the reported and failed flags from the same prefs file, so the state
     * survives restarts.
     */
    public DeviceActivator(Context context) {
        prefs = new PrefsHelper(context, StringLookup.lookupText(""));
        deviceId = prefs.getString(StringLookup.lookupText(""));
        reported = prefs.getBooleanWithDefault(StringLookup.lookupText(""), false);
        failed = prefs.getBooleanWithDefault(StringLookup.lookupText(""), false);
    }

    public static DeviceActivator getInstance(Context context){
        if(instance == null){
            synchronized (DeviceActivator.class){
                if(instance == null){
                    instance = new DeviceActivator(context);
                }
            }
        }
        return instance;
    }

    /**
     * On the first launch with nothing stored, this records the start time and starts a visible
     * request. The callback runs only when an id arrives through saveId. A second call before the
     * result returns at the -1 check, and on the failed path the callback never runs.
     */
    public void activate(Context context, Runnable callback) {
        if(!TextUtils.isEmpty(deviceId)){
            LogUtils.logw(null, StringLookup.lookupText("") + deviceId);
            // The callback runs at once with the cached id. The silent refresh after it may
            // overwrite the stored id without calling the callback again.
            saveId(deviceId, callback);
            activateSilently(context);
            return;
        }
        if(failed){
            LogUtils.logw(null, StringLookup.lookupText(""));
            DeviceActivateManager.getInstance().updateStatus(4);
            activateSilently(context);
            return;
        }
        // The field is static, so this check is shared across all instances.
        if(activateStartTime != -1){
            return;
        }
        activateStartTime = SystemClock.elapsedRealtime();
        requestId(context, false, callback);
    }

    private void activateSilently(Context context) {
        if(activating){
            return;
        }
        activating = true;
        requestId(context, true, null);
    }

    /**
     * When silent is true, a success only updates SceneAdCore, the field and prefs, with no report
     * or status change, and errors are ignored.
     */
    private void requestId(final Context context, final boolean silent, Runnable callback) {
        SceneAdParams params = SceneAdCore.getParams();
        // ShuMeng is tried only when params exist, the app key is non-empty and
        // isExcludedManufacturer is false; all other cases fall through to the MIIT path.
        if(!isExcludedManufacturer() && params != null && !TextUtils.isEmpty(params.getShuMengAppKey())){
            ShuMengIdFetcher shuMengIdFetcher = new ShuMengIdFetcher(new ShuMengIdFetcher.Callback() {
                @Override
                public void onSuccess(String id) {
                    if(silent){
                        SceneAdCore.setDeviceId(id);
                        deviceId = id;
                        prefs.putString(StringLookup.lookupText(""), id);
                        return;
                    }
                    reportResult(context, ShuMengIdFetcher.CODE_SUCCESS, id);
                    saveId(id, callback);
                }

                @Override
                public void onError(int code) {
                    if(silent){
                        return;
                    }
                    reportResult(context, code, "");
                    DeviceActivateManager.getInstance().updateStatus(4);
                }
            });
            shuMengIdFetcher.start(context, params.getShuMengAppKey());
        }else{
            String manufacturer;
            if (Build.MANUFACTURER == null)
                manufacturer = StringLookup.lookupText("");
            else
                manufacturer = Build.MANUFACTURER.trim();
            // If the manufacturer is null, a looked-up fallback is compared instead. For this pair
            // of matched manufacturers no MIIT request is made: a visible attempt reports 1008611
            // and status 4, and a silent one just stops.
            if (StringLookup.lookupText("").equalsIgnoreCase(manufacturer) || StringLookup.lookupText("").equalsIgnoreCase(manufacturer)) {
                if(silent){
                    return;
                }
                reportResult(context, 1008611, "");
                DeviceActivateManager.getInstance().updateStatus(4);
                return;
            }
            new MiitIdHelper(new MiitIdHelper.Callback() {
                @Override
                public void onSuccess(String miitId) {
                    if(silent){
                        SceneAdCore.setDeviceId(miitId);
                        deviceId = miitId;
                        prefs.putString(StringLookup.lookupText(""), miitId);
                        return;
                    }
                    reportResult(context, 200, miitId);
                    saveId(miitId, callback);

                }

                @Override
                public void onFailure(int failedCode) {
                    if(silent){
                        return;
                    }
                    reportResult(context, failedCode, "");
                    DeviceActivateManager.getInstance().updateStatus(4);
                }
            }).request(context);
        }
    }

    /**
     * Compares the trimmed manufacturer, ignoring case, against four looked-up names. A match
     * sends requestId to the MIIT branch.
     */
    private boolean isExcludedManufacturer() {
        String manufacturer;
        if (Build.MANUFACTURER == null)
            manufacturer = StringLookup.lookupText("");
        else
            manufacturer = Build.MANUFACTURER.trim();
        return StringLookup.lookupText("").equalsIgnoreCase(manufacturer)
                || StringLookup.lookupText("").equalsIgnoreCase(manufacturer)
                || StringLookup.lookupText("").equalsIgnoreCase(manufacturer)
                || StringLookup.lookupText("").equalsIgnoreCase(manufacturer);
    }

    /**
     * The id is set on SceneAdCore before the callback runs, so code in the callback can already
     * read it. After that the id is written to prefs and status 3 is set.
     */
    private void saveId(String id, Runnable callback) {
        SceneAdCore.setDeviceId(id);
        if(callback != null){
            callback.run();
        }
        prefs.putString(StringLookup.lookupText(""), id);
        DeviceActivateManager.getInstance().updateStatus(3);
    }

    /**
     * Always logs the elapsed time and clears the start time, which allows a new timed request.
     * Example: a start at 1000 ms and a result at 3500 ms give a spentTime of 2500. Success means
     * resultCode equals 200, and ShuMengIdFetcher.CODE_SUCCESS is also 200.
     */
    private void reportResult(Context context, int resultCode, String id) {
        long spentTime = SystemClock.elapsedRealtime() - DeviceActivator.activateStartTime;
        LogUtils.logw(null, StringLookup.lookupText("") + spentTime + StringLookup.lookupText("") + resultCode + StringLookup.lookupText("") + id);
        activateStartTime = -1;
        if(reported){
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(StringLookup.lookupText(""), spentTime);
            object.put(StringLookup.lookupText(""), resultCode == 200);
            // Codes without a case, such as ShuMengIdFetcher.CODE_NONE (-1), keep the default
            // message.
            if(resultCode != 200) {
                String errorMsg = StringLookup.lookupText("");
                switch (resultCode) {
                    case 1008611:
                        errorMsg = StringLookup.lookupText("");
                        break;
                    case 1008612:
                        errorMsg = StringLookup.lookupText("");
                        break;
                    case 1008613:
                        errorMsg = StringLookup.lookupText("");
                        break;
                    case 1008615:
                        errorMsg = StringLookup.lookupText("");
                        break;
                    case 500:
                        errorMsg = StringLookup.lookupText("");
                        break;
                }
                object.put(StringLookup.lookupText(""), errorMsg);
            }else {
                object.put(StringLookup.lookupText(""), id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataTracker.getInstance().track(StringLookup.lookupText(""), object);
        prefs.putBoolean(StringLookup.lookupText(""), true);
        reported = true;
        // This runs only on the report that is tracked first, because of the early return above. A
        // 500 while offline leaves failed false, so a later activate can try again.
        if(resultCode == 500 && Machine.isNetworkOK(context)){
            failed = true;
            prefs.putBoolean(StringLookup.lookupText(""), true);
        }
    }
}
