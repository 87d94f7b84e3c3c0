/*
 * Reports whether the active network is available, answering false whenever the context, the
 * looked-up system service or the active network info is null.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.obraren.vipgift.StringLookup;

/**
 * 网络检测
 *
 */
public class NetworkChecker {
    /**
     * 获得网络连接是否可用
     *
     * @param context 当前环境
     * @return true：网络可用。    false：网络不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(StringLookup.lookupText(""));
        if (manager == null) {
            return false;
        }
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null) {
            return false;
        }
        // The result is NetworkInfo.isAvailable for the active network; isConnected is not
        // consulted.
        return networkinfo.isAvailable();
    }
}
