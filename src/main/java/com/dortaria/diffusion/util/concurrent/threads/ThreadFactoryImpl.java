/*
 * Creates the threads for an executor, each a FastThreadLocalThread marked as a daemon, named from
 * the factory's name and a running count, and given an UncaughtExceptionLogger to report any
 * exception that ends it.
 */
package com.dortaria.diffusion.util.concurrent.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes named daemon threads that log uncaught exceptions.
 */
public final class ThreadFactoryImpl implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public ThreadFactoryImpl(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The count starts at 1, so a factory named "io" makes threads io-1, io-2 and so on.
        final Thread thread = new FastThreadLocalThread(runnable, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler(new UncaughtExceptionLogger());
        return thread;
    }
}
