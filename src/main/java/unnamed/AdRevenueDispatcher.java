/*
 * Sends each ad impression to a fixed list of revenue trackers and forwards any value they emit to
 * DeviceActivateReporter under that tracker's revenue id. Each tracker call runs as its own
 * CachedExecutor task, so trackers proceed independently and their callbacks may arrive on
 * different threads.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateReporter;

import java.util.ArrayList;
import java.util.List;

public class AdRevenueDispatcher implements AdRevenueSink {

    private final List<AdRevenueTracker> trackers = new ArrayList<>();

    /**
     * AdArpuTracker is the shared singleton; UserArpuTracker and AdShowCounter restore their saved
     * counters when constructed here.
     */
    private AdRevenueDispatcher() {
        trackers.add(AdArpuTracker.getInstance());
        trackers.add(new UserArpuTracker());
        trackers.add(new EcpmReporter());
        trackers.add(new AdPriceReporter());
        trackers.add(new ImpressionCounter());
        trackers.add(new AdShowCounter());
    }

    private static class Holder {
        private static final AdRevenueDispatcher INSTANCE = new AdRevenueDispatcher();
    }

    public static AdRevenueDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void trackAd(AdLoader loader) {
        if (loader == null) {
            return;
        }
        for (AdRevenueTracker tracker : trackers) {
            // Schedules one task per tracker; the loader is checked for null once, before any task
            // is created.
            CachedExecutor.execute(() -> dispatchTrack(tracker, loader));
        }
    }

    private void dispatchTrack(AdRevenueTracker tracker, AdLoader loader) {
        tracker.track(loader, new AdRevenueTracker.Callback() {
            @Override
            public void accept(String value) {
                DeviceActivateReporter.getInstance().report(tracker.getRevenueId(), value);
            }
        });
    }

    @Override
    public void reportAll() {
        for (AdRevenueTracker tracker : trackers) {
            CachedExecutor.execute(() -> dispatchReport(tracker));
        }
    }

    private void dispatchReport(AdRevenueTracker tracker) {
        tracker.report(new AdRevenueTracker.Callback() {
            @Override
            public void accept(String value) {
                DeviceActivateReporter.getInstance().report(tracker.getRevenueId(), value);
            }
        });
    }
}
