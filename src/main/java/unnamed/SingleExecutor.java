/*
 * Runs tasks one at a time, in submission order, on a single worker thread behind a lazily created
 * shared instance. The constructor is public, so each extra instance gets its own thread, and
 * ordering holds only within one instance.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleExecutor {

    private final ExecutorService executor;

    private static class InstanceHolder {
        private static final SingleExecutor instance = new SingleExecutor();
    }

    public static SingleExecutor getInstance() {
        return InstanceHolder.instance;
    }

    public SingleExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static void execute(Runnable runnable) {
        getInstance().executeTask(runnable);
    }

    public void executeTask(Runnable runnable) {
        executor.execute(runnable);
    }
}
