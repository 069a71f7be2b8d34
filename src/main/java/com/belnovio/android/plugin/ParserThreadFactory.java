/*
 * Gives each new pool thread a number from a counter owned by this factory; the threads take their
 * daemon state and priority from the thread that creates them.
 */
package com.belnovio.android.plugin;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads "Parser #n" so they can be told apart in Dev and Beta builds.
 */
final class ParserThreadFactory implements ThreadFactory {
    final VideoParserPluginManager pluginManager;
    private final AtomicInteger count = new AtomicInteger();

    ParserThreadFactory(VideoParserPluginManager manager) {
        pluginManager = manager;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet makes the first name "Parser #1" and keeps the numbers unique when
        // several threads are created at once.
        return new Thread(r, "Parser #" + count.incrementAndGet());
    }
}
