/*
 * Holds one app's package name, status, version and channel; the status starts at a looked-up
 * default until ApkInstallManager.updateAppItems overwrites it.
 */
package unnamed;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import org.json.JSONException;
import org.json.JSONObject;

public class AppItem {
    private String packageName;
    private String status = StringLookup.lookupText("");
    private String version;
    private String channel;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String appVersion) {
        this.version = appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Only the package name and status go into the JSON; version and channel are used just for
     * statistics. A JSON error is logged, and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(StringLookup.lookupText(""), packageName);
            object.put(StringLookup.lookupText(""), status);
        } catch (JSONException e) {
            LogUtils.loge(StringLookup.lookupText(""), e);
        }
        return object;
    }
}
