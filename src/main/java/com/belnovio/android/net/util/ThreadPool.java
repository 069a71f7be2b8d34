/*
 * Creates a fixed five-thread executor for each queue name on first request and keeps it in a map,
 * so later calls with that name get the same one.
 */
package com.belnovio.android.net.util;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One shared thread pool per queue name, so requests of one queue share their threads.
 */
public class ThreadPool {
	private static final int kPoolSize = 5;
	private static final HashMap<String, ExecutorService> _pools = new HashMap<String, ExecutorService>();

	public static synchronized ExecutorService getInstance(String name) {
		ExecutorService pool = _pools.get(name);
		if (pool == null) {
			// A fixed pool queues extra tasks without limit, so at most five tasks of one queue
			// run at once.
			pool = Executors.newFixedThreadPool(kPoolSize, new QueueThreadFactory(name));
			_pools.put(name, pool);
		}
		return pool;
	}

	private static final class QueueThreadFactory implements ThreadFactory {
		private final String name;
		private int count = 0;

		QueueThreadFactory(String name) {
			this.name = name;
		}

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, name + "-" + (++count));
			// Daemon threads, so idle pools do not keep the JVM from exiting; names look like
			// "HTTP-1".
			thread.setDaemon(true);
			return thread;
		}
	}
}
