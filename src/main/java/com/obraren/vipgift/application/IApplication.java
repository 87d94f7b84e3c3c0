package com.obraren.vipgift.application;

/**
 * The application's proxy: the work the application hands on at the steps of the launch flow.
 */
public interface IApplication {

    /** Runs once the user has agreed to the privacy agreement, right before the device is activated. */
    void beforeDeviceActivate();
}
