/*
 * Web interface that lets page script drive ApkInstallManager and receive results back.
 * parseOffers turns a JSON array of objects into AppItem entries with package name, version and
 * channel, and hands the list to the manager. handleAction maps an action string to one of five
 * operations: refreshing a package's install state, downloading an APK or verifying a local file
 * after a permission request, cancelling a download, or opening app settings. Permission refusals
 * reach the page through invokeJs, which builds a script call from its arguments and evaluates it
 * in the DWebView. destroy releases the manager before the base class cleans up.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obraren.sceneadsdk.adcore.web.JsCallUtils;
import com.obraren.sceneadsdk.adcore.web.appOffer.permission.PermissionRequestActivity;
import com.obraren.sceneadsdk.base.common.BaseWebInterface;
import com.obraren.sceneadsdk.base.common.WebInterfaceCallback;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class JsBridgeHandler extends BaseWebInterface implements InstallStateCallback {

    /**
     * Created in the constructor with this handler as its InstallStateCallback; set to null by
     * destroy.
     */
    private ApkInstallManager offerManager;

    public JsBridgeHandler(Context context, WebView webView, WebInterfaceCallback jsBridgeCallbackListener) {
        super(context, webView, jsBridgeCallbackListener);
        this.offerManager = new ApkInstallManager(context, this);
    }

    @Override
    public void invokeJs(Object... args) {
        // Logs the first argument cast to String, or a looked-up text when there are no arguments.
        LogUtils.logd(StringLookup.lookupText(""), args.length == 0 ? StringLookup.lookupText("") : ((String) args[0]));
        // The view is reached through webViewReference, so once it has been collected the call is
        // dropped; the cast requires the WebView given to the constructor to be a DWebView.
        DWebView dWebView = (DWebView) webViewReference.get();
        if (dWebView == null) {
            return;
        }
        JsCallUtils.evaluate(dWebView, JsCallUtils.buildCall(StringLookup.lookupText(""), args));
    }


    /**
     * 解析列表对象数据
     * @param data json数据
     */
    public void parseOffers(JSONObject data) {
        LogUtils.logd(StringLookup.lookupText(""), StringLookup.lookupText(""));
        if (data == null) {
            return;
        }
        JSONArray jsonArray = data.optJSONArray(StringLookup.lookupText(""));
        if (jsonArray == null) {
            return;
        }
        // Sized to the array length, but null entries are skipped, so the list can come out
        // shorter; missing fields become empty strings through optString.
        List<AppItem> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object == null) {
                continue;
            }
            AppItem item = new AppItem();
            item.setPackageName(object.optString(StringLookup.lookupText("")));
            item.setVersion(object.optString(StringLookup.lookupText("")));
            item.setChannel(object.optString(StringLookup.lookupText("")));
            list.add(item);
        }
        // An empty array still passes an empty list to the manager.
        offerManager.updateAppItems(list);
    }

    /**
     * 处理行为事件
     * @param data json数据
     */
    public void handleAction(JSONObject data) {
        LogUtils.logd(StringLookup.lookupText(""), StringLookup.lookupText(""));
        if (data == null) {
            return;
        }
        String action = data.optString(StringLookup.lookupText(""));
        if (action == null) {
            return;
        }
        // -1 means no match. The first switch hashes the action and confirms it with equals, so a
        // hash collision cannot select the wrong case; the second switch dispatches on the
        // resulting index, and an unknown action does nothing.
        int actionIndex = -1;
        switch (action.hashCode()) {
            case -2076523276:
                if (action.equals(StringLookup.lookupText(""))) {
                    actionIndex = 3;
                }
                break;
            case -1540266220:
                if (action.equals(StringLookup.lookupText(""))) {
                    actionIndex = 1;
                }
                break;
            case -1296611568:
                if (action.equals(StringLookup.lookupText(""))) {
                    actionIndex = 2;
                }
                break;
            case 238152341:
                if (action.equals(StringLookup.lookupText(""))) {
                    actionIndex = 4;
                }
                break;
            case 368753483:
                if (action.equals(StringLookup.lookupText(""))) {
                    actionIndex = 0;
                }
                break;
            default:
                break;
        }
        switch (actionIndex) {
            case 4:
                // Only a non-empty package name triggers a refresh of its install state.
                String packageName = data.optString(StringLookup.lookupText(""));
                if (!TextUtils.isEmpty(packageName)) {
                    offerManager.refreshInstallStatus(packageName);
                }
                break;

            case 1:
                String url = data.optString(StringLookup.lookupText(""));
                String pkgName = data.optString(StringLookup.lookupText(""));
                if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(url)) {
                    // The download starts only inside the permission callback; url and pkgName are
                    // captured by the lambda for that later call.
                    PermissionRequestActivity.requestPermission(
                            mContext,
                            new String[]{StringLookup.lookupText("")},
                            (granted, shouldShowRationale)-> onDualPermissionResult(url, pkgName, granted, shouldShowRationale) );
                }
                break;

            case 2:
                String identifier = data.optString(StringLookup.lookupText(""));
                if (!TextUtils.isEmpty(identifier)) {
                    // A non-empty identifier is handed to the manager to cancel that download.
                    offerManager.cancelDownload(identifier);
                }
                break;

            case 3:
                String localurl = data.optString(StringLookup.lookupText(""));
                if (!TextUtils.isEmpty(localurl)) {
                    // Verification of the local file is likewise deferred until the permission
                    // result arrives.
                    PermissionRequestActivity.requestPermission(
                            mContext,
                            new String[]{StringLookup.lookupText("")},
                            (granted, shouldShowRationale)-> onSinglePermissionResult(localurl, granted, shouldShowRationale) );
                }
                break;

            case 0:
                // Needs no fields from data.
                offerManager.openAppSettings();
                break;
        }
    }

    private void onDualPermissionResult(String url, String pkgName, Boolean allPermissionGranted, Boolean oneOfPermissionsShouldShowRequestRationale) {
        // When granted, the download proceeds; otherwise the page is sent a looked-up message
        // chosen by whether a rationale should be shown.
        if (allPermissionGranted) {
            offerManager.downloadApk(url,pkgName);
        } else {
            String text = StringLookup.lookupText(oneOfPermissionsShouldShowRequestRationale ? "" : "");
            invokeJs(text);
        }
    }

    private void onSinglePermissionResult(String localurl, Boolean allPermissionGranted, Boolean oneOfPermissionsShouldShowRequestRationale) {
        // Same pattern as onDualPermissionResult, but a grant leads to verifying the local file
        // instead of downloading.
        if (allPermissionGranted) {
            offerManager.verifyApkFile(localurl);
        } else {
            String text = StringLookup.lookupText(oneOfPermissionsShouldShowRequestRationale ? "" : "");
            invokeJs(text);
        }
    }

    @Override
    public void destroy() {
        // Released before super.destroy and then nulled, so a second destroy skips it.
        if (offerManager != null) {
            offerManager.release();
            offerManager = null;
        }
        super.destroy();
    }
}
