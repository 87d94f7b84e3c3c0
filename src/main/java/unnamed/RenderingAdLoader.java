/*
 * Base for the Umeng ad loaders. It adds failure reporting from an ErrorInfo, releases the Umeng
 * native wrapper on destroy, and wraps each style view in WrappedRenderStyle.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdStyleView;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.vipgift.StringLookup;

public abstract class RenderingAdLoader extends AdLoader {
    public RenderingAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem item, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, item, adListener, params, sceneAdId);
    }

    public void reportFailure(ErrorInfo info) {
        if (info != null) {
            // Records the code and message joined by a looked-up separator; a null info records
            // nothing.
            super.showFailStat(info.getCode() + StringLookup.lookupText("") + info.getMessage());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The instanceof check also rules out null, so only Umeng wrappers are released, and only
        // after the parent's destroy.
        if (nativeAdData != null && nativeAdData instanceof UmengNativeAdWrapper) {
            ((UmengNativeAdWrapper) nativeAdData).release();
        }
    }

    @Override
    protected AdStyleView wrapperRender(AdStyleView styleView) {
        // Each style view the base class renders is wrapped before use.
        return new WrappedRenderStyle(styleView);
    }
}
