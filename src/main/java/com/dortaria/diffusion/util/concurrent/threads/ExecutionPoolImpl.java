/*
 * Spreads tasks over a fixed array of executors, each with one thread and a bounded queue of
 * queueSize. The affinity key's hash picks the executor, so the same key reaches the same single
 * thread and its tasks run in submission order. start fills empty or shut-down slots, stop shuts
 * them all down, and execute needs start to have run first.
 */
package com.dortaria.diffusion.util.concurrent.threads;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An {@link ExecutionPool} of single-threaded executors, each with a bounded queue; the
 * affinity key chooses the executor.
 */
public final class ExecutionPoolImpl implements ExecutionPool {

    private final String name;
    private final int queueSize;
    private final RejectedExecutionHandler queueFullHandler;
    private final ThreadPoolExecutor[] executors;

    public ExecutionPoolImpl(String name, int threads, int queueSize, RejectedExecutionHandler queueFullHandler) {
        this.name = name;
        this.queueSize = queueSize;
        this.queueFullHandler = queueFullHandler;
        // There is always at least one slot, so threads of 0 or less still give one executor and
        // the modulo in execute never divides by zero.
        this.executors = new ThreadPoolExecutor[Math.max(1, threads)];
    }

    public synchronized void start() {
        final ThreadFactoryImpl threadFactory = new ThreadFactoryImpl(name);
        for (int i = 0; i < executors.length; i++) {
            // Only missing or shut-down slots are replaced, so calling start after stop rebuilds
            // them.
            if (executors[i] == null || executors[i].isShutdown()) {
                executors[i] = new ThreadPoolExecutor(
                    1, 1, 0L, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<>(queueSize),
                    threadFactory,
                    queueFullHandler);
            }
        }
    }

    public synchronized void stop() {
        for (ThreadPoolExecutor executor : executors) {
            if (executor != null) {
                executor.shutdownNow();
            }
        }
    }

    @Override
    public void execute(Object affinityKey, Runnable task) {
        final int hash = affinityKey == null ? 0 : affinityKey.hashCode();
        // The mask clears the sign bit so the index is never negative. For example, hash -5 with 4
        // executors gives 2147483643 % 4 = 3. A null key hashes to 0 and goes to executor 0.
        final ThreadPoolExecutor executor = executors[(hash & 0x7fffffff) % executors.length];
        if (executor == null) {
            throw new IllegalStateException(name + " not started");
        }
        executor.execute(task);
    }

    @Override
    public String toString() {
        return name;
    }
}
