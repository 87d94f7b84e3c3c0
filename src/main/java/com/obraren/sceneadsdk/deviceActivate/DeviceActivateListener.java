/*
 * Single callback that DeviceActivateManager.activate calls with the result bean, when a listener
 * was given.
 */
package com.obraren.sceneadsdk.deviceActivate;

/** Gets the answer of a device activation, on the main thread. */
public interface DeviceActivateListener {

    void onActivateResult(DeviceActivateBean bean);
}
