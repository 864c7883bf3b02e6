/*
 * Logs an exception that ends a thread at error level through SLF4J, with the thread's name.
 */
package com.dortaria.diffusion.util.concurrent.threads;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs an exception that ends a thread.
 */
public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(UncaughtExceptionLogger.class);

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // The throwable comes last with no placeholder of its own, so SLF4J logs its stack trace.
        LOG.error("Uncaught exception in thread {}", thread.getName(), e);
    }
}
