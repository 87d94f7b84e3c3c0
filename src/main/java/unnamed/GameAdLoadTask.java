/*
 * Adapts BaoQuGameApi.fetchWithParams to the AdLoadTask interface: load sends gameId and
 * adPosition as the request's two fields and reports the outcome to the listener. On success the
 * listener gets the fixed amount given to the constructor rather than anything from the reply. On
 * failure it gets the error message, and a null listener is skipped.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.ad.loader.bqgame.data.BaoQuGameResponse;
import com.obraren.sceneadsdk.base.common.ad.AdLoadListener;
import com.obraren.sceneadsdk.base.common.ad.AdLoadTask;
import com.obraren.sceneadsdk.base.net.NetCallback;

public class GameAdLoadTask implements AdLoadTask {
    private String gameId;
    private String adPosition;
    private int amount;

    public GameAdLoadTask(String gameId, String adPosition, int amount) {
        this.gameId = gameId;
        this.adPosition = adPosition;
        this.amount = amount;
    }

    @Override
    public void load(AdLoadListener listener) {
        BaoQuGameApi.getInstance().fetchWithParams(this.gameId, this.adPosition, new NetCallback<BaoQuGameResponse>() {
            @Override
            public void onSuccess(BaoQuGameResponse response) {
                if (listener != null) {
                    listener.onSuccess(amount);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (listener != null) {
                    listener.onFail(errorMsg);
                }
            }
        });
    }
}
