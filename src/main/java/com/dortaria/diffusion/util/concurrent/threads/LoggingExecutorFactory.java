/*
 * Builds scheduled thread pools whose afterExecute hook logs each task failure at warn level with
 * the pool name. A failure arrives either as the thrown argument or, for tasks wrapped as futures,
 * as the outcome of the future.
 */
package com.dortaria.diffusion.util.concurrent.threads;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes executors that log the exceptions their tasks throw.
 */
public final class LoggingExecutorFactory {

    private static final Logger LOG = LoggerFactory.getLogger(LoggingExecutorFactory.class);

    public ScheduledExecutorService newScheduledExecutorService(
        final String name,
        int threads,
        ThreadFactory threadFactory) {

        return new ScheduledThreadPoolExecutor(threads, threadFactory) {
            @Override
            protected void afterExecute(Runnable task, Throwable thrown) {
                super.afterExecute(task, thrown);
                Throwable failure = thrown;
                // Tasks from submit or schedule are wrapped in futures that capture their
                // exceptions, so thrown is null for them and the failure must be read from the
                // future. The isDone check keeps get from blocking, which it would do for a
                // periodic task that is still scheduled.
                if (failure == null && task instanceof Future<?> && ((Future<?>) task).isDone()) {
                    try {
                        ((Future<?>) task).get();
                    }
                    catch (CancellationException e) {
                        // Cancelled tasks are not failures
                    }
                    catch (ExecutionException e) {
                        // The cause is the task's own exception rather than its wrapper.
                        failure = e.getCause();
                    }
                    catch (InterruptedException e) {
                        // Restores the interrupt flag so the pool thread still sees it.
                        Thread.currentThread().interrupt();
                    }
                }
                if (failure != null) {
                    LOG.warn("Task failed in {}", name, failure);
                }
            }
        };
    }
}
