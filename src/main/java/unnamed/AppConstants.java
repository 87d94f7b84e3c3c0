/*
 * Shared constants. The release host is copied from AppConfig.ServerUrl.
 */
package unnamed;

import com.obraren.vipgift.AppConfig;

public class AppConstants {

    public static final String HOST_RELEASE = AppConfig.ServerUrl;

    /** The ad position of the splash ad. */
    public static final String SPLASH_AD_POSITION = "1";
}
