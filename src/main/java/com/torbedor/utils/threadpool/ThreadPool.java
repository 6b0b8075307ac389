/*
 * Keeps one shared executor in a static field, which getExecutor builds on first use or after
 * shutDown; submit runs tasks on it. The default build has three core threads, a maximum equal to
 * the cpu entries under /sys/devices/system/cpu but at least three, priority four and FIFO order.
 * The field must hold an ExecutorService, since each state check casts it.
 */
package com.torbedor.utils.threadpool;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

public class ThreadPool {
	
	public static final QueueType DEFAULT_QUEUETYPE = QueueType.FIFO;
	public static final int DEFAULT_THREAD_PRIORITY = Thread.MIN_PRIORITY + 3;
	public final static int DEFAULT_THREAD_POOL_SIZE = 3;
	
	public static Executor mExecutorService;

	public static void submit(Runnable command){
		synchronized (ThreadPool.class) {
			getExecutor().execute(command);
		}
	}
	
	public static Executor getExecutor() {
		if (mExecutorService == null || ((ExecutorService) mExecutorService).isShutdown())
			synchronized (ThreadPool.class) {
					return mExecutorService = createExecutor();
			}
		return mExecutorService;
	}

	/**
	 * These arguments take effect only when no live executor exists; otherwise the current one is
	 * returned unchanged.
	 */
	public static Executor getExecutor(int core, int max, int priority, QueueType type) {
		if (mExecutorService == null || ((ExecutorService) mExecutorService).isShutdown())
			synchronized (ThreadPool.class) {
				return mExecutorService = ThreadPoolFactory.createExecutor(core, max, priority, type);
			}
		return mExecutorService;
	}

	public static void shutDown(){
		synchronized (ThreadPool.class) {
			if(mExecutorService != null){
				if (!((ExecutorService) mExecutorService).isShutdown()) {
					((ExecutorService) mExecutorService).shutdown();
				}
			}
		}
	}
	
	public static Executor createExecutor() {
		int cpuNum = getNumCores();
		// For example, two cores found gives a maximum of three, and eight gives eight.
		if(cpuNum < DEFAULT_THREAD_POOL_SIZE)
			cpuNum = DEFAULT_THREAD_POOL_SIZE;
		return mExecutorService = ThreadPoolFactory.createExecutor(DEFAULT_THREAD_POOL_SIZE, cpuNum, DEFAULT_THREAD_PRIORITY, DEFAULT_QUEUETYPE);    
	}
	
	public static int getNumCores() {
		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new FileFilter() {
				@Override public boolean accept(File pathname) {
					// The whole name must match, so entries such as cpufreq or cpuidle are not
					// counted.
					if (Pattern.matches("cpu[0-9]", pathname.getName()))
						return true;
					return false;
				}
			});
			return files.length;
		}catch (Exception e) {
			// listFiles returns null for an unreadable directory, so the length read throws and
			// one core is reported.
			return 1;
		}
	}

}
