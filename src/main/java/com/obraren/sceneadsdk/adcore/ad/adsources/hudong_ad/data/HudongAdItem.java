package com.obraren.sceneadsdk.adcore.ad.adsources.hudong_ad.data;

/** An interactive (hudong) ad item handed to an AdCallback when it has loaded. */
public class HudongAdItem {
}
