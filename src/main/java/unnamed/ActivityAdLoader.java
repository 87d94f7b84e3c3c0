/*
 * Base class for ad loaders that need an Activity. The constructor resolves the activity from the
 * given context and falls back to the top activity, then stores it for subclasses. Caching is
 * offered only when an activity was found, and preloading is always allowed. The two check methods
 * guard a load: on failure each logs a looked-up message, moves on with loadNext, records the
 * failure statistic, shows a toast in debug builds and returns false. reportShowFailed passes a
 * code and message to listeners that accept an ErrorInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

/**
 * 依赖Activity的广告加载器基类，均支持预加载
 *
 */
public abstract class ActivityAdLoader extends AdLoader {
    /**
     * Set once at construction and may stay null when neither the context nor the top activity
     * gives one; every check below depends on it.
     */
    protected Activity activity;

    public ActivityAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adParams, sceneAdId);
        activity = ActivityUtils.getActivityByContext(context);
        if (activity == null){
            //如果没拿到
            activity = ActivityUtils.getTopActivity();
        }
    }

    @Override
    public boolean isSupportCache() {
        // False when no activity was resolved, so a loader without one is not offered for caching.
        return activity != null;
    }

    @Override
    public boolean isSupportPreLoad() {
        return true;
    }

    protected boolean checkActivityAvailable(){
        if (activity == null) {
            String msg = StringLookup.lookupText("");
            LogUtils.logi(AD_LOG_TAG, msg);
            loadNext();
            loadFailStat(msg);
            if (SceneAdCore.getConfig().isDebug()) {
                Toast.makeText(context, StringLookup.lookupText("") + sceneAdId + " " + msg, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }


    protected boolean checkBannerContainer(){
        // Fails if any of activity, params or the banner container is missing; the short-circuit
        // order means getBannerContainer is only called on non-null params.
        if (activity == null || params == null || params.getBannerContainer() == null){
            String msg = StringLookup.lookupText("");
            LogUtils.logi(AD_LOG_TAG, msg);
            loadNext();

            loadFailStat(msg);
            if (SceneAdCore.getConfig().isDebug()) {
                Toast.makeText(context, StringLookup.lookupText("") + sceneAdId + " " + msg, Toast.LENGTH_SHORT).show();
            }

            return false;
        }
        return true;
    }

    protected void reportShowFailed(int code, String msg){
        if (adListener != null) {
            // IAdListener2 listeners get the code and message in an ErrorInfo, plain listeners
            // only the bare callback, and a null listener gets nothing.
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdShowFailed(new ErrorInfo(code, msg));
            } else {
                adListener.onAdShowFailed();
            }
        }
    }





}
