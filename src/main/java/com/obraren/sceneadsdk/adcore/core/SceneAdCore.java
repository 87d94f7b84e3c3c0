/*
 * Static state shared by the SDK: init stores the application and the params that loaders and the
 * config step read. It also holds the map of ad sources to their loader generators, which AdWorker
 * searches for each config item. The other methods hand app-level steps to their managers: launch
 * statistics, the privacy check, device activation and the sign-in dialog.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.ad.loader.IAdComponentLoaderGenerator;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.base.beans.qzxsign.QzxSignInDialogBean;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateListener;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateManager;
import com.obraren.sceneadsdk.privacyAgreement.PrivacyAgreement;
import com.obraren.sceneadsdk.privacyAgreement.PrivacyAgreementListener;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The ad SDK's core: what the program set it up with, for every part of the SDK. */
public class SceneAdCore {

    private static Application application;

    private static SceneAdParams params;

    /** The registered ad sources with their loader generators, in the order they were registered. */
    private static final Map<AdSource, IAdComponentLoaderGenerator> adSources = Collections.synchronizedMap(new LinkedHashMap<>());

    public static void init(Application app, SceneAdParams sceneAdParams) {
        application = app;
        params = sceneAdParams;
        // init empties the registry, so a source registered before it is lost; sources are
        // registered after init.
        adSources.clear();
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        // The application itself serves as the context; null before init.
        return application;
    }

    public static SceneAdParams getParams() {
        return params;
    }

    /**
     * Returns the same object as getParams.
     */
    public static SceneAdParams getConfig() {
        return params;
    }

    /** The deep link the app was last opened with (set by DeepLinkHelper). */
    private static volatile String deepLink;

    public static void setDeepLink(String link) {
        deepLink = link;
    }

    /** Shows the sign-in dialog a deep link asks for, through the registered support service. */
    public static void showQzxSignInDialog(QzxSignInDialogBean bean, SceneAdPath sceneAdPath) {
        // The bean goes to the support service as a fastjson string.
        ServiceManager.getService(ISupportService.class).showSignInDialog(JSON.toJSONString(bean), sceneAdPath);
    }

    /** Registers an ad source with the generator of its loaders and sets the source up. */
    public static void registerAdSource(AdSource source, IAdComponentLoaderGenerator generator) {
        adSources.put(source, generator);
        // The source is set up only once init has stored both the application and the params;
        // otherwise it is only recorded, and AdLoader.load tries its init later.
        if (application != null && params != null) {
            source.init(application, params);
        }
    }

    public static Map<AdSource, IAdComponentLoaderGenerator> getAdSources() {
        // The copy is made under the map's lock, as iteration over a synchronized map requires, so
        // callers can loop over it without the lock.
        synchronized (adSources) {
            return new LinkedHashMap<>(adSources);
        }
    }

    /** Records a launch of the app, with where it was started from. */
    public static void recordLaunch(String source) {
        JSONObject properties = new JSONObject();
        // A JSONException from put is ignored, so the event is still sent without the source
        // property.
        try {
            properties.put("source", source);
        } catch (JSONException ignored) {
        }
        StatisticsManager.getInstance(application).doStatistics("app_launch", properties);
    }

    /** The privacy agreement step: asks a user who has not agreed yet. */
    public static void checkPrivacyAgreement(Activity activity, PrivacyAgreementListener listener) {
        PrivacyAgreement.check(activity, listener);
    }

    /** Activates the device on the server; the listener gets the answer on the main thread. */
    public static void deviceActivate(int phoneStatus, DeviceActivateListener listener) {
        DeviceActivateManager.getInstance().activate(phoneStatus, listener);
    }
}
