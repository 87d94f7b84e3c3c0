package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data;

/** The material of a zhike ad that an AdMaterialView binds. */
public class MaterialDto {
}
