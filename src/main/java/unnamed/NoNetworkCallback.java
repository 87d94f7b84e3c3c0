/*
 * A single-method callback, so callers can pass a lambda.
 */
package unnamed;

/**
 * What a caller of NoNetworkDialog.showNoNetworkDialog wants done once the network is back (or the
 * user taps refresh): typically retry what failed offline.
 */
public interface NoNetworkCallback {

    void onClickRefresh();
}
