/*
 * Holds the client's two thread pools. One is a single-thread scheduled background executor,
 * created in start and shut down in stop. The other is an inbound execution pool, whose thread
 * count and queue depth are fixed at construction from system properties. start must run before
 * getBackgroundThreadPool, which throws IllegalStateException until then. The executor fields are
 * volatile, so other threads see the executors that start publishes.
 */
package com.dortaria.diffusion.client.impl;

import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;
import com.dortaria.diffusion.util.concurrent.threads.ExecutionPool;
import com.dortaria.diffusion.util.concurrent.threads.ExecutionPoolImpl;
import com.dortaria.diffusion.util.concurrent.threads.HandleInboundQueueFull;
import com.dortaria.diffusion.util.concurrent.threads.LoggingExecutorFactory;
import com.dortaria.diffusion.util.concurrent.threads.SafeScheduledExecutorService;
import com.dortaria.diffusion.util.concurrent.threads.ThreadFactoryImpl;
import org.picocontainer.Startable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Client thread policies
 * <p>
 * The following system properties can be used the configure the
 * client thread pools:
 * <ul>
 * <li>diffusion.client.inbound_threads - the number of threads in the inbound
 * message processing thread pool.
 * <li>diffusion.client.inbound_thread_queue_depth - the depth of the job queue
 * for the inbound message processing thread pool.
 * </ul>
 */
public final class ClientThreadPools implements CommonThreadPools, Startable {

    /**
     * This is the raw executor, kept so that stop can shut it down. It is never handed out
     * directly.
     */
    private volatile ScheduledExecutorService backgroundThreadPool;
    /**
     * This is the wrapper that getBackgroundThreadPool returns. It stays null until start has run.
     */
    private volatile SafeScheduledExecutorService scheduledExecutorService;

    private final ExecutionPoolImpl inboundThreadPool;

    /**
     * Constructor.
     */
    public ClientThreadPools() {
        // Integer.getInteger falls back to 3 threads and a depth of 10000 when a property is
        // absent or not a valid integer.
        this(
            Integer.getInteger("diffusion.client.inbound_threads", 3), // NON-NLS
            Integer.getInteger("diffusion.client.inbound_thread_queue_depth", 10000)); // NON-NLS
    }

    @Override
    public ScheduledExecutorService getBackgroundThreadPool() {
        // The volatile field is read once into a local, so the null check and the return see the
        // same value even if start runs concurrently.
        final ScheduledExecutorService backgroundThreadPool =
            scheduledExecutorService;
        if (backgroundThreadPool == null) {
            throw new IllegalStateException("Not started");
        }

        return backgroundThreadPool;
    }

    @Override
    public ExecutionPool getDefaultInboundThreadPool() {
        return inboundThreadPool;
    }

    @Override
    public ExecutionPool getInboundThreadPool(String poolSpec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void start() {
        // The assignment inside the cast stores the raw executor in backgroundThreadPool. The cast
        // requires the factory to return a ScheduledThreadPoolExecutor; otherwise start fails with
        // ClassCastException before anything is published.
        final ScheduledThreadPoolExecutor executor = ScheduledThreadPoolExecutor.class.cast(
            backgroundThreadPool = new LoggingExecutorFactory()
                .newScheduledExecutorService(
                    "Client Background",
                    1,
                    new ThreadFactoryImpl("Client Background"))
        );
        scheduledExecutorService =
            new SafeScheduledExecutorService(executor);

        // The inbound pool is created in the constructor but only begins running here, after the
        // background executor exists.
        inboundThreadPool.start();
    }

    @Override
    public void stop() {
        // stop must follow start, because backgroundThreadPool is only assigned there. shutdownNow
        // interrupts running tasks and discards queued ones.
        backgroundThreadPool.shutdownNow();

        inboundThreadPool.stop();
    }

    /**
     * The pool is built here with HandleInboundQueueFull.INSTANCE as its queue-full handler.
     */
    private ClientThreadPools(int inboundThreads, int inboundQueueSize) {
        this.inboundThreadPool =
            new ExecutionPoolImpl(
                "ClientInboundPool",
                inboundThreads,
                inboundQueueSize,
                HandleInboundQueueFull.INSTANCE);
    }
}
