/*
 * Decides whether the app counts as a review build by comparing the package that installed it with
 * the vivo store's package name.
 */
package com.obraren.business.utils;

import android.content.Context;

/** Checks on the installed package. */
public class PackageCheckUtils {

    /** The vivo app store, whose builds go through its review. */
    private static final String VIVO_STORE = "com.bbk.appstore";

    /** The app was installed from a store that reviews it (the vivo build). */
    public static boolean isReviewPackage(Context context) {
        try {
            // The installer lookup returns null for apps installed from outside a store, and
            // equals is then false.
            return VIVO_STORE.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception e) {
            // Any failure of the lookup counts as not a review package.
            return false;
        }
    }
}
