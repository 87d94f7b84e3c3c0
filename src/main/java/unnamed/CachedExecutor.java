/*
 * Lazily created, process-wide cached thread pool: each task starts at once on an idle thread or a
 * new one, idle threads end after 60 seconds, and the thread count has no cap. The static execute
 * forwards to the single instance.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CachedExecutor {

    private final ExecutorService executor;

    private static class InstanceHolder {
        private static final CachedExecutor instance = new CachedExecutor();
    }

    public static CachedExecutor getInstance() {
        return InstanceHolder.instance;
    }

    private CachedExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    public static void execute(Runnable runnable) {
        getInstance().executeTask(runnable);
    }

    public void executeTask(Runnable runnable) {
        executor.execute(runnable);
    }
}
