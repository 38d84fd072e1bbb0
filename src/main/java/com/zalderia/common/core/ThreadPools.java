/*
 * Provides one lazily created, process-wide executor sized from the CPU count, plus a small
 * builder that names pool threads from a format pattern and a running counter.
 */
package com.zalderia.common.core;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 线程池
 */
public class ThreadPools {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Clamped to the range 2 to 4: 8 CPUs give min(7,4)=4, and 2 CPUs give max(2,1)=2.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    /**
     * For example, 8 CPUs give 17; threads beyond the core count are only started once the
     * 128-slot queue is full.
     */
    private static final int maxPoolSize = cpuCount * 2 + 1;

    private static class ExecutorHolder {
        /**
         * Created on the first getExecutor call by holder-class initialization. When all threads
         * and the queue are busy, DiscardOldestPolicy drops the oldest queued task to make room,
         * and extra threads that stay idle for 15 seconds are ended.
         */
        private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                15, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(128),
                new ThreadFactoryBuilder().setName("app-thread-%d").build(),
                new ThreadPoolExecutor.DiscardOldestPolicy()
        );
    }

    /**
     * 获取线程池
     */
    public static ExecutorService getExecutor() {
        return ExecutorHolder.EXECUTOR;
    }

    public final static class ThreadFactoryBuilder {

        private String threadName;

        private Boolean daemon;

        private static ThreadFactory createThreadFactory(ThreadFactoryBuilder builder) {

            final String threadName = builder.threadName;
            final Boolean daemon = builder.daemon;

            final ThreadFactory backingThreadFactory = Executors.defaultThreadFactory();
            // A counter exists only when there is a name pattern, and newThread uses it only in
            // that case.
            final AtomicLong count = (threadName != null) ? new AtomicLong(0) : null;
            return r -> newThread(backingThreadFactory, threadName, count, daemon, r);
        }

        private static Thread newThread(ThreadFactory backingThreadFactory,
                                        String threadName, AtomicLong count,
                                        Boolean daemon, Runnable runnable) {

            final Thread result = backingThreadFactory.newThread(runnable);
            if (threadName != null) {
                result.setName(formatName(threadName, count.getAndIncrement()));
            }
            // A null daemon keeps the setting of the backing default factory.
            if (daemon != null) {
                result.setDaemon(daemon);
            }
            return result;
        }

        private static String formatName(String nameFormat, Object... args) {
            return String.format(Locale.ROOT, nameFormat, args);
        }

        public ThreadFactoryBuilder setName(String threadName) {
            // Formatting once with 0 makes a bad pattern throw here rather than when the first
            // thread is created; the threads are then named app-thread-0, app-thread-1 and so on.
            formatName(threadName, 0);
            this.threadName = threadName;
            return this;
        }

        public ThreadFactory build() {
            return createThreadFactory(this);
        }
    }
}
