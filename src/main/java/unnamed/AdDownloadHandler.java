/*
 * Handles a payload type that carries a serialized ad plan. If the plan's target package is
 * installed, it launches that app and reports an event. Otherwise it either sends the user to an
 * app market or downloads the app. A download goes straight to the download manager when one is
 * already running for the URL or no notice is needed; otherwise a confirm screen opens unless one
 * is already pending for that URL. A matching type returns true, even when the plan has no
 * download info; a parse error or another type returns false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.ad.adsources.mustang.ConfirmDownloadActivity;
import com.obraren.sceneadsdk.adcore.ad.adsources.mustang.MustangDownloadManager;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.AdPlanDto;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.DownloadHelper;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.data.CommonAdDownloadInfo;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * 下载广告，或者打开应用
 */
public class AdDownloadHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                String data = jsonObject.optString(StringLookup.lookupText(""));
                // fastjson maps the nested string field onto AdPlanDto; any exception from here on
                // is caught below and turns the result into false.
                AdPlanDto adPlanDto = JSON.parseObject(data, AdPlanDto.class);
                CommonAdDownloadInfo adDownloadInfo = adPlanDto.getCommonAdDownloadInfo();
                // A plan without download info does nothing further but still counts as handled
                // and returns true.
                if (adDownloadInfo != null) {
                    if (AppUtils.isAppInstalled(context, adDownloadInfo.getPackageName())) {
                        AppUtils.launchApp(context, adDownloadInfo.getPackageName());
                        MustangDownloadManager.getInstance(context).reportEvent(StringLookup.lookupText(""), adDownloadInfo.getPackageName());
                    } else if (adDownloadInfo.isJumpMarket()){
                        try {
                            Uri uri = Uri.parse(StringLookup.lookupText("")+ adDownloadInfo.getPackageName());
                            Intent marketIntent = new Intent(StringLookup.lookupText(""), uri);
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(marketIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            startDownload(context, adPlanDto);
                        }
                    } else {
                        startDownload(context, adPlanDto);
                    }
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void startDownload(Context context, AdPlanDto data) {
        final CommonAdDownloadInfo downloadInfo = data.getCommonAdDownloadInfo();
        // A download already running for this URL, or a plan that needs no notice, skips the
        // confirmation screen and goes straight to the download manager.
        if (DownloadHelper.isDownloading(downloadInfo.getDownloadUrl()) || !downloadInfo.isNeedNotify()) {
            //下载应用
            MustangDownloadManager.getInstance(context).startDownload(data);
        } else {
            //需要提示的下载应用
            if (!DownloadHelper.hasPendingConfirm(downloadInfo.getDownloadUrl())) {
                // This is reached only while no confirmation is pending for the same URL, so
                // repeated taps do not stack confirm screens; the whole plan travels to the screen
                // as an extra.
                final Intent intent = new Intent();
                intent.setClass(context, ConfirmDownloadActivity.class);
                intent.putExtra(StringLookup.lookupText(""), data);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppUtils.startActivitySafely(context, intent);
            }
        }
    }
}
