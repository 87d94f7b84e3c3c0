package unnamed;

import com.obraren.vipgift.AppConfig;

public class AppConstants {

    public static final String HOST_RELEASE = AppConfig.ServerUrl;
}
