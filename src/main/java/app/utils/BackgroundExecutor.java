/*
 * A lazily created, process-wide pool. getInstance builds one PooledExecutor with 3 core threads,
 * a maximum of 6 and a 1000 ms keep-alive. execute creates the underlying ThreadPoolExecutor on
 * first use or after it has been shut down. With an unbounded LinkedBlockingQueue the pool does
 * not grow past its 3 core threads; further tasks wait in the queue.
 */
package app.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    // 线程池
    private static PooledExecutor instance;


    /**
     * Locks on PooledExecutor.class so that concurrent first calls create only one instance.
     */
    public static PooledExecutor getInstance() {
        synchronized (PooledExecutor.class) {
            if (instance == null) {
                instance = new PooledExecutor(3, 6, 1000);
            }
        }

        return instance;
    }

    public static class PooledExecutor {
        private ThreadPoolExecutor executor;

        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;

        public PooledExecutor(int coreSize, int maxSize, long keepAliveTime) {
            this.corePoolSize = coreSize;
            this.maxPoolSize = maxSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * Builds a fresh executor when there is none or the old one was shut down, then submits
         * the task.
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
