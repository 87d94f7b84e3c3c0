/*
 * Exposes one static flag, read through isSupportSplashClickEye, for whether the splash ad's
 * click-eye window is supported.
 */
package com.obraren.sceneadsdk.csjcore;

/**
 * The CSJ splash ad's click-eye (the small window a clicked splash ad shrinks into). The CSJ
 * splash loader that would turn it on is out of the build, so no splash ad supports it here.
 */
public class TTSplashUtil {

    private static boolean supportSplashClickEye;

    public static boolean isSupportSplashClickEye() {
        return supportSplashClickEye;
    }
}
