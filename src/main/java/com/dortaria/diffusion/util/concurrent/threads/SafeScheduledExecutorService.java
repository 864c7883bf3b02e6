/*
 * Decorates a ScheduledThreadPoolExecutor so that only fixed-rate and fixed-delay tasks are
 * wrapped. Each run of those tasks catches and logs a RuntimeException, so later runs still
 * happen, whereas a periodic task that throws would otherwise suppress all its later runs. Every
 * other method passes straight through to the delegate, so one-shot tasks, submissions and
 * lifecycle calls behave exactly as the delegate's do.
 */
package com.dortaria.diffusion.util.concurrent.threads;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A scheduled executor whose periodic tasks keep running when a run throws: the exception is
 * logged instead of cancelling the schedule.
 */
public final class SafeScheduledExecutorService implements ScheduledExecutorService {

    private static final Logger LOG = LoggerFactory.getLogger(SafeScheduledExecutorService.class);

    private final ScheduledThreadPoolExecutor delegate;

    public SafeScheduledExecutorService(ScheduledThreadPoolExecutor delegate) {
        this.delegate = delegate;
    }

    /**
     * Only RuntimeException is caught, so an Error still escapes and ends the periodic schedule.
     * The task itself is passed to the log, so its toString names it in the warning.
     */
    private static Runnable safe(final Runnable task) {
        return () -> {
            try {
                task.run();
            }
            catch (RuntimeException e) {
                LOG.warn("Periodic task {} failed", task, e);
            }
        };
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        // One-shot tasks are passed unwrapped, so a failure is kept in the returned future for the
        // caller rather than logged here.
        return delegate.schedule(command, delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return delegate.schedule(callable, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // Because the wrapper swallows a run's RuntimeException, the returned future never
        // completes with that exception, and the log is the only record of the failed run.
        return delegate.scheduleAtFixedRate(safe(command), initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        // Uses the same wrapping as fixed rate. The delay is counted from the end of each run,
        // including a run that threw and was logged.
        return delegate.scheduleWithFixedDelay(safe(command), initialDelay, delay, unit);
    }

    @Override
    public void shutdown() {
        // Lifecycle calls act on the delegate directly, so shutting down here also stops every
        // task scheduled through this wrapper.
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        // Submissions are not wrapped, so their exceptions end up in the returned future.
        return delegate.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return delegate.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return delegate.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return delegate.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
        throws InterruptedException {
        return delegate.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return delegate.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(tasks, timeout, unit);
    }

    @Override
    public void execute(Runnable command) {
        // execute is not wrapped either, so a task that throws here is handled by the delegate as
        // usual.
        delegate.execute(command);
    }
}
