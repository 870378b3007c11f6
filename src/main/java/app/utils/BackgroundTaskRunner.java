/*
 * The same lazily built pool design as BackgroundExecutor: 3 core threads, a maximum of 6, a 1000
 * ms keep-alive and an unbounded queue, so extra tasks wait instead of adding threads. GeoLocator
 * and GoogleAdIdProvider queue their lookups here, so those tasks share the same few threads.
 */
package app.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundTaskRunner {

    // 线程池
    private static TaskPoolExecutor instance;


    /**
     * Locks on TaskPoolExecutor.class so that only one shared pool is created, even when the first
     * calls race.
     */
    public static TaskPoolExecutor getInstance() {
        synchronized (TaskPoolExecutor.class) {
            if (instance == null) {
                instance = new TaskPoolExecutor(3, 6, 1000);
            }
        }

        return instance;
    }

    public static class TaskPoolExecutor {
        private ThreadPoolExecutor executor;

        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;

        public TaskPoolExecutor(int coreSize, int maxSize, long keepAliveTime) {
            this.corePoolSize = coreSize;
            this.maxPoolSize = maxSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * Recreates the executor if it is missing or shut down, then hands it the task.
         */
        public void execute(Runnable task) {
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());
            }
            executor.execute(task);
        }
    }
}
