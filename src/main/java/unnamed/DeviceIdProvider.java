/*
 * Supplies a device id from the SmAntiFraud SDK, starting with a value cached in prefs. init sets
 * up the SDK and registers a server-id callback. After that, each getDeviceId call may start one
 * background read of the SDK id, at least 2 seconds after init and only until a valid id has been
 * seen. Both paths replace the id only when the new one is valid and different, and then write it
 * to prefs. getDeviceId never waits and returns the current value, which may be empty.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.vipgift.StringLookup;

public class DeviceIdProvider {

    private static final String cacheKey = StringLookup.lookupText("");
    private static final String organization = StringLookup.lookupText("");
    private static final String publicKey = StringLookup.lookupText("");
    private volatile static DeviceIdProvider instance;

    /**
     * Volatile because the SDK callback and the executor thread write it while callers read it.
     */
    private volatile String deviceId = "";
    private boolean initialized = false;
    private long initTime;
    private volatile boolean fetching = false;
    private volatile boolean fetched = false;

    public DeviceIdProvider(){
        deviceId = new PrefsHelper(SceneAdCore.getContext(), StringLookup.lookupText("")).getString(StringLookup.lookupText(""));
    }

    public static DeviceIdProvider getInstance(){
        if(instance == null){
            synchronized (DeviceIdProvider.class){
                if(instance == null){
                    instance = new DeviceIdProvider();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId){
        // With an empty appId nothing is created and initialized stays false, so getDeviceId
        // returns only the cached value.
        if(TextUtils.isEmpty(appId)){
            return;
        }
        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
        option.setOrganization(organization);
        option.setAppId(appId);
        option.setPublicKey(publicKey);
        SmAntiFraud.create(context, option);
        SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
            @Override
            public void onSuccess(String serverId) {
                if(isValidId(serverId) && !serverId.equals(deviceId)){
                    deviceId = serverId;
                    new PrefsHelper(SceneAdCore.getContext(), StringLookup.lookupText("")).putString(StringLookup.lookupText(""), serverId);
                }
            }

            @Override
            public void onError(int code) {

            }
        });
        initTime = SystemClock.elapsedRealtime();
        initialized = true;
    }

    public String getDeviceId() {
        if(initialized){
            requestDeviceId();
        }
        return deviceId;
    }

    private void requestDeviceId() {
        // Example: with init at 10000 ms, a call at 11500 ms gives 1500, which is under 2000, so
        // it returns without fetching; a call at 12100 ms goes on.
        if(SystemClock.elapsedRealtime() - initTime < 2000){
            return;
        }
        if(fetching){
            return;
        }
        // fetched becomes true only after a valid id, so an invalid result leaves it false and the
        // next call tries again.
        if(fetched){
            return;
        }
        fetching = true;
        CachedExecutor.execute(() -> fetchDeviceId());
    }

    private void fetchDeviceId() {
        String deviceId = SmAntiFraud.getDeviceId();
        boolean valid = isValidId(deviceId);
        if(valid){
            fetched = true;
        }
        if(valid && !deviceId.equals(this.deviceId)){
            this.deviceId = deviceId;
            new PrefsHelper(SceneAdCore.getContext(), StringLookup.lookupText("")).putString(cacheKey, deviceId);
        }
        fetching = false;
    }

    /**
     * Rejects an id that is empty or that starts with a looked-up prefix.
     */
    private boolean isValidId(String id) {
        if(TextUtils.isEmpty(id)){
            return false;
        }
        return !id.startsWith(StringLookup.lookupText(""));
    }
}
