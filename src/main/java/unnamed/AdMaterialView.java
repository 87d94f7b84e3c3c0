/*
 * Contract for an ad view: bind material data, set an integer status, expose its root view and
 * release it.
 */
package unnamed;

import android.view.View;

import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.MaterialDto;

public interface AdMaterialView {

    void bind(MaterialDto material);

    void setStatus(int status);

    View getView();

    void release();

}
