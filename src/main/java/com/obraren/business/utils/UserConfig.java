/*
 * Stores the user's attribution, launch and ad flags in SharedPrefs. Every setter puts one value
 * and commits at once, so it is saved before it returns. Two flags combine into derived answers.
 * Attribution is known once a count has been stored. A promotion user is one that is attributed
 * and not natural, and the ecpm upload is skipped for natural users and once the upload flag is
 * set.
 */
package com.obraren.business.utils;

/** What the app knows of its user: the activation's attribution, launch and ad settings. */
public class UserConfig {

    private static final String KEY_NATURE = "user_nature";
    private static final String KEY_ATTRIBUTION_COUNT = "attribution_count";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_ECPM_UPLOADED = "alreadyUploadECPM";
    private static final String KEY_SPLASH_AD_SKIPPED = "splash_ad_skipped";
    private static final String KEY_SPLASH_AD_ENABLED = "splash_ad_enabled";

    private static final UserConfig instance = new UserConfig();

    public static UserConfig getInstance() {
        return instance;
    }

    /**
     * Fetched on each call through the application context, and always the same SharedPrefs while
     * that context stays the same.
     */
    private SharedPrefs prefs() {
        return SharedPrefs.getInstance(AppContext.getContext());
    }

    /** An activation has answered with the user's attribution. */
    public boolean hasAttributed() {
        // Only the key's presence is checked, so a stored count of 0 still counts as attributed.
        return prefs().contains(KEY_ATTRIBUTION_COUNT);
    }

    /** A natural user is attributed again at each launch: a promotion may claim the install later. */
    public boolean needReattribution() {
        return isNature();
    }

    /** Attributed to a promotion, not natural. */
    public boolean isAttributedPromotion() {
        // A natural flag with no stored count gives false here. A stored count with the natural
        // flag unset or false gives true.
        return hasAttributed() && !isNature();
    }

    public boolean isNature() {
        return prefs().getBoolean(KEY_NATURE, false);
    }

    /**
     * The commit runs synchronously on the caller's thread.
     */
    public void setNature(boolean nature) {
        SharedPrefs prefs = prefs();
        prefs.putBoolean(KEY_NATURE, nature);
        prefs.commit();
    }

    public void setAttributionCount(int count) {
        SharedPrefs prefs = prefs();
        prefs.putInt(KEY_ATTRIBUTION_COUNT, count);
        prefs.commit();
    }

    public void setFirstLaunch(boolean firstLaunch) {
        SharedPrefs prefs = prefs();
        prefs.putBoolean(KEY_FIRST_LAUNCH, firstLaunch);
        prefs.commit();
    }

    /** The ecpm goes up once, and only for a user a promotion brought. */
    public boolean shouldSkipEcpmUpload() {
        // True when the upload flag is set or the user is natural. So the upload happens only
        // while both are false, for example a promotion user whose flag is still unset.
        return prefs().getBoolean(KEY_ECPM_UPLOADED, false) || isNature();
    }

    public boolean isSplashAdSkipped() {
        return prefs().getBoolean(KEY_SPLASH_AD_SKIPPED, false);
    }

    public boolean isSplashAdEnabled() {
        // Defaults to enabled when the key was never stored, unlike the skipped flag, which
        // defaults to false.
        return prefs().getBoolean(KEY_SPLASH_AD_ENABLED, true);
    }
}
