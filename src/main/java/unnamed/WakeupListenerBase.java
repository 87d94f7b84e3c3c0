/*
 * Shared base for wakeup listeners. It records whether a wakeup arrived, reports statistics events
 * carrying the listener type under one key, and leaves getType and setEnable to subclasses.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.services.function.FunctionWakeup;
import com.obraren.sceneadsdk.base.utils.device.DeviceUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.StatisticsReporter;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * 唤醒监听基类
 */
abstract class WakeupListenerBase implements FunctionWakeup.Listener {
    /**
     * Set by onWakeup and never cleared, so isWakeup stays true after the first wakeup.
     */
    private boolean awoken;

    /**
     * 是否被唤醒
     */
    public boolean isWakeup() {
        return awoken;
    }

    final protected void reportEvent(String eventName, String from) {
        Application application = SceneAdCore.getApplication();
        // Without an application no event is sent. JSON or reporter exceptions are logged and
        // swallowed.
        if (application == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringLookup.lookupText(""), from);
            StatisticsReporter.getInstance(application).report(eventName, jsonObject);
        } catch (Exception e) {
            LogUtils.loge(null, e);
        }
    }

    @Override
    public void wakeupOther() {

    }

    protected abstract String getType();

    public abstract void setEnable(boolean enabled);

    @Override
    public void onWakeup() {
        // Marks the wakeup and reports it with getType. In debug builds with an application, it
        // also toasts the type followed by the app's version name.
        awoken = true;
        reportEvent(StringLookup.lookupText(""), getType());
        Context context = SceneAdCore.getApplication();
        if (SceneAdCore.isDebug() && context != null) {
            ToastUtils.showToast(context, getType() + StringLookup.lookupText("") + DeviceUtils.getAppVersionName(context, context.getPackageName()));
        }
    }
}
