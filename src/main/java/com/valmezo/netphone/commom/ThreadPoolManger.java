/*
 * Builds one shared executor when the class loads: five threads, an unbounded queue, and numbered
 * thread names.
 */
package com.valmezo.netphone.commom;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用共用的线程池
 */
public class ThreadPoolManger {

	private static final int POOL_SIZE = 5;

	public static final Executor THREAD_POOL_EXECUTOR;

	static {
		// Core and maximum are both 5 and the queue has no bound, so tasks beyond five wait
		// instead of adding threads; allowCoreThreadTimeOut lets idle threads exit after 30
		// seconds, down to none.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					private final AtomicInteger count = new AtomicInteger(1);

					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r, "NetPhonePool #" + count.getAndIncrement());
					}
				});
		executor.allowCoreThreadTimeOut(true);
		THREAD_POOL_EXECUTOR = executor;
	}
}
