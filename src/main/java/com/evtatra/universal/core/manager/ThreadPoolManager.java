/*
 * Runs background tasks on one shared fixed pool of three threads. The pool is built when the
 * class loads.
 */
package com.evtatra.universal.core.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the app's background work.
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager instance = new ThreadPoolManager();
    /**
     * Daemon threads do not keep the process's JVM alive. Tasks beyond three wait in the pool's
     * unbounded queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // All threads share the name "ThreadPoolManager", so threads cannot be told apart by
            // name.
            Thread thread = new Thread(runnable, "ThreadPoolManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
