package unnamed;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

public interface AdRevenueTracker {
    void track(AdLoader adLoader, Callback2 callback);

    void report(Callback2 callback);

    int getRevenueId();

    interface Callback2 {
        void accept(String value);
    }

}
