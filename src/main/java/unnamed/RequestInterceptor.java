/*
 * Hooks around an ad request: intercept returns 0 to pass or a nonzero code; onStart and onFinish
 * bracket the load.
 */
package unnamed;

public interface RequestInterceptor {
    int intercept(String source, String requestFrom, String adType, boolean hasCached, boolean isHomeSplash);

    void onFinish(String adPlatform, String adType, String requestFrom, int errorCode, String message);

    void onStart(String adPlatform, String adType, String requestFrom);
}
