/*
 * Fills the IApplication hook on top of AppDelegateBase. The push SDK is only started when
 * beforeDeviceActivate is called, using the application context.
 */
package com.obraren.vipgift.application;

import cn.jpush.android.api.JPushInterface;
import unnamed.AppDelegateBase;

/**
 * The application's proxy: starts what may only start after the privacy agreement (the push SDK,
 * which reads the device's ids and registers it).
 */
public class ApplicationProxy extends AppDelegateBase implements IApplication {

    @Override
    public void beforeDeviceActivate() {
        JPushInterface.init(getApplicationContext());
    }
}
