/*
 * Package-private callback telling the launch flow whether device activation succeeded.
 */
package com.obraren.vipgift;

/** How the launch goes on after the device activation. */
interface DeviceActivateCallback {

    void onSuccess();

    void onFail();
}
