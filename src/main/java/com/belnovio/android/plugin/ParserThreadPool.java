/*
 * A ThreadPoolExecutor with the manager's kMaxWorkers core threads and kMaxPoolSize maximum
 * threads. Threads above the core count end after 60 idle units of the given TimeUnit. The two
 * hooks keep the manager's running collection in step with the jobs actually executing.
 */
package com.belnovio.android.plugin;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The manager's worker pool for parse and search jobs. Each job is in the manager's running list
 * while it runs, which is what cancelAll walks.
 */
final class ParserThreadPool extends ThreadPoolExecutor {
    final VideoParserPluginManager pluginManager;

    ParserThreadPool(VideoParserPluginManager manager, TimeUnit unit, BlockingQueue<Runnable> queue) {
        super(VideoParserPluginManager.kMaxWorkers, VideoParserPluginManager.kMaxPoolSize, 60, unit, queue);
        pluginManager = manager;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Added just before the job runs and removed in afterExecute, which also runs when the job
        // throws, so running holds only the jobs now executing and never the queued ones.
        pluginManager.running.add(r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        pluginManager.running.remove(r);
        super.afterExecute(r, t);
    }
}
