/*
 * Application entry that sets up global state in onCreate. In order, it sets the static self
 * reference, the utility library, the ad SDK configured from AppConfig, the support and user
 * services, the file downloader, and finally the proxy that later launch steps fetch.
 */
package com.obraren.vipgift.application;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.obraren.main.MainActivity;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.sceneadsdk.base.services.SupportService;
import com.obraren.sceneadsdk.base.services.UserService;
import com.liulishuo.filedownloader.FileDownloader;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.vipgift.AppConfig;

public class VipgiftApplication extends Application {

    /**
     * Set at the start of onCreate; null before it runs.
     */
    public static VipgiftApplication vipgiftApplication;

    private IApplication applicationProxy;

    @Override
    public void onCreate() {
        super.onCreate();
        vipgiftApplication = this;
        Utils.init(this);
        // The ad SDK starts with the debug flag and package name from AppConfig, and MainActivity
        // as the main activity.
        SceneAdSdk.init(this, new SceneAdParams()
                .setDebug(AppConfig.DebugEnabled)
                .setAppPackageName(AppConfig.AppPackageName)
                .setMainActivityClass(MainActivity.class));
        // Each interface is registered with its implementation, which is created here once per
        // process.
        ServiceManager.register(ISupportService.class, new SupportService());
        ServiceManager.register(IUserService.class, new UserService());
        FileDownloader.setup(this);
        // The proxy is given this application before it is exposed through getApplicationProxy.
        ApplicationProxy proxy = new ApplicationProxy();
        proxy.init(this);
        applicationProxy = proxy;
    }

    /**
     * Null until onCreate has reached its last step.
     */
    public IApplication getApplicationProxy() {
        return applicationProxy;
    }
}
