/*
 * Initialises the Umeng common SDK and push agent when the framework starts this ad source, then
 * reports success. The version code, version name and source type are fixed values that identify
 * this source to the framework.
 */
package com.obraren.sceneadsdk.umengcore;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.common.impl.JUTrack;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

/**
 * 友盟广告商
 */
public class UmengSource extends AdSource {
    @Override
    public void init(Context context, SceneAdParams params) {
        // 友盟网盟
        UMConfigure.init(context, params.getUmAppKey(), null, UMConfigure.DEVICE_TYPE_PHONE, params.getUmAppSecret());
        // UMConfigure logging and JUTrack.DEBUG follow the app-wide LogUtils switch, not a flag in
        // params, so both change together.
        boolean debug = LogUtils.isLogEnable();
        UMConfigure.setLogEnabled(debug);
        JUTrack.DEBUG = debug;
        // Points the push agent at the host app's package name; init has no early return, so
        // initSucceed runs whatever params holds.
        PushAgent.getInstance(context).setResourcePackageName(params.getAppPackageName());
        initSucceed();
    }

    @Override
    public int getVersionCode() {
        return 1011;
    }

    @Override
    public String getVersionName() {
        return StringLookup.lookupText("");
    }

    @Override
    public String getSourceType() {
        return StringLookup.lookupText("");
    }
}
