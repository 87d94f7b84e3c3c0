/*
 * create derives the id locally, a name-based UUID of organization, app id and android id, so
 * equal inputs give equal ids; the public key is unused and onError is never called.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud), which can't be had: create()
 * derives a device id from the options and the device's android id, hands it to the registered
 * server id callback, and getDeviceId() answers it ("" before create).
 */
public class SmAntiFraud {

    private static volatile String deviceId = "";

    private static IServerSmidCallback serverIdCallback;

    public static synchronized void create(Context context, SmOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = option.organization + "/" + option.appId + "/" + androidId;
        deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        if (serverIdCallback != null) {
            serverIdCallback.onSuccess(deviceId);
        }
    }

    public static synchronized void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
        if (callback != null && !deviceId.isEmpty()) {
            callback.onSuccess(deviceId);
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }

    public interface IServerSmidCallback {
        void onSuccess(String serverId);

        void onError(int code);
    }
}
