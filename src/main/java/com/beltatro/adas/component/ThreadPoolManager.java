package com.beltatro.adas.component;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池：getThreadPollProxy() 执行后台任务；postDelayed() 延时在主线程执行。
 */
public class ThreadPoolManager {

    /*postDelayed 的延时，毫秒*/
    private static final long POST_DELAY_MILLIS = 1000;

    private static ExecutorService threadPool;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ExecutorService getThreadPollProxy() {
        if (threadPool == null) {
            int cpu = Runtime.getRuntime().availableProcessors();
            final AtomicInteger count = new AtomicInteger();
            ThreadPoolExecutor executor = new ThreadPoolExecutor(cpu * 2 + 1, cpu * 2 + 1, 60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "pool-thread-" + count.incrementAndGet());
                }
            });
            executor.allowCoreThreadTimeOut(true);
            threadPool = executor;
        }
        return threadPool;
    }

    /**
     * 延时 1 秒在主线程执行
     */
    public static void postDelayed(Runnable runnable) {
        mainHandler.postDelayed(runnable, POST_DELAY_MILLIS);
    }
}
