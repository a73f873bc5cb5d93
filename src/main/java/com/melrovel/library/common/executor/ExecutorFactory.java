package com.melrovel.library.common.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * description: 线程池工厂
 */
public class ExecutorFactory {

    /**
     * A pool of core..max threads named "threadPrefix-N". Tasks are handed straight to a thread
     * (no queue), so up to max tasks run at once; threads above core end after keepAlive idle.
     */
    public static ExecutorService createExecutor(int core, int max, long keepAlive, TimeUnit unit, final String threadPrefix) {
        return new ThreadPoolExecutor(core, max, keepAlive, unit, new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, threadPrefix + "-" + count.getAndIncrement());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }
}
