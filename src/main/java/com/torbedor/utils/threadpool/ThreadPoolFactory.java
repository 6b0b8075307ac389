/*
 * Builds a ThreadPoolExecutor whose threads are named ThreadPool-1, ThreadPool-2 and so on per
 * executor and run at the given priority; idle threads beyond core end after 60 seconds. The queue
 * is a plain FIFO LinkedBlockingQueue, or, for LIFO, a deque whose taking methods read from the
 * tail.
 */
package com.torbedor.utils.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the ThreadPoolExecutor behind ThreadPool.
 */
public class ThreadPoolFactory {

	public static Executor createExecutor(int core, int max, final int priority, QueueType type) {
		final AtomicInteger count = new AtomicInteger();
		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "ThreadPool-" + count.incrementAndGet());
				thread.setPriority(priority);
				return thread;
			}
		};
		if (type == QueueType.LIFO) {
			// The worker takes from the tail, so the newest task runs first.
			LinkedBlockingDeque<Runnable> deque = new LinkedBlockingDeque<Runnable>() {
				@Override
				public Runnable take() throws InterruptedException {
					return takeLast();
				}

				// Idle workers wait here with the keep-alive timeout, so this override must read
				// from the tail as well.
				@Override
				public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
					return pollLast(timeout, unit);
				}

				@Override
				public Runnable poll() {
					return pollLast();
				}
			};
			return new ThreadPoolExecutor(core, max, 60L, TimeUnit.SECONDS, deque, factory);
		}
		return new ThreadPoolExecutor(core, max, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
	}
}
