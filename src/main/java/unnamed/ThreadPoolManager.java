/*
 * Holds one business thread pool per manager, sized from the CPU core count. Both the singleton
 * manager and its pool use double-checked locking on volatile fields, and the ThreadPoolExecutor
 * inside the pool is created only on the first execute. With 4 cores the pool gets 5 core threads,
 * at most 9 threads, a 30-second keep-alive and a 128-slot queue. Once the queue is full and 9
 * threads are busy, the oldest queued task is dropped to make room.
 */
package unnamed;

import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.vipgift.StringLookup;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("WeakerAccess")
public class ThreadPoolManager {

    /**
     * 线程工厂
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {

        // Starts at 1, so threads are named with the looked-up prefix followed by 1, 2, 3 and so
        // on.
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, StringLookup.lookupText("") + counter.getAndIncrement());
        }
    };

    /**
     * Zero-length array used only as the monitor that guards creating the pool.
     */
    private final Byte[] lock = new Byte[0];

    /**
     * 业务线程池
     */
    private volatile ThreadPool pool;

    private static volatile ThreadPoolManager instance;

    public ThreadPool getPool() {
        if (pool == null) {
            synchronized (lock) {
                if (pool == null) {
                    int processors = Machine.getNumberOfCPUCores();
                    int core = processors + 1;
                    int max = processors * 2 + 1;
                    // Example: 8 cores gives core 9, max 17, keep-alive 30000 ms.
                    pool = new ThreadPool(core, max, 30 * 1000);
                }
            }
        }
        return pool;
    }

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public static class ThreadPool {

        private volatile ThreadPoolExecutor executor;

        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveMills;

        ThreadPool(int coreSize, int maxSize, long keepAliveMills) {
            this.corePoolSize = coreSize;
            this.maxPoolSize = maxSize;
            this.keepAliveMills = keepAliveMills;

        }

        /**
         * Synchronized so only one executor is ever created, even when the first calls race.
         */
        public synchronized void execute(Runnable task) {
            if (executor == null) {
                // ThreadPoolExecutor fills the core threads first, then the queue, and only adds
                // threads up to the maximum once the queue is full. With 4 cores, 9 running and
                // 128 queued tasks, 137 in all, are held before DiscardOldestPolicy starts
                // dropping the oldest queued task and retrying the new one.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, this.keepAliveMills, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(128),
                        threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
            }

            executor.execute(task);
        }

        /**
         * Only tasks still waiting in the queue can be removed, not running ones. Nothing happens
         * before the first execute or after shutdown.
         */
        public synchronized void remove(Runnable runnable) {
            if (runnable == null) return;
            if (executor != null && !executor.isShutdown() && !executor.isTerminated()) {
                executor.remove(runnable);
            }
        }
    }

}
