/*
 * On start, asks each Periodic for its period and task, schedules the task at a fixed rate on the
 * shared background pool, and keeps every returned future. On stop, cancels those futures and
 * clears the list. Both methods are synchronized, so they cannot interleave over the shared future
 * list.
 */
package com.dortaria.diffusion.util.concurrent.scheduled;

import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.picocontainer.Startable;

/**
 * Schedules the task of each {@link Periodic} component on the background thread pool while the
 * container runs.
 */
public final class PeriodicTaskStarter implements Startable {

    private final CommonThreadPools threadPools;
    private final Collection<Periodic> periodics;
    private final List<ScheduledFuture<?>> futures = new ArrayList<>();

    public PeriodicTaskStarter(CommonThreadPools threadPools, Collection<Periodic> periodics) {
        this.threadPools = threadPools;
        this.periodics = periodics;
    }

    @Override
    public synchronized void start() {
        for (Periodic periodic : periodics) {
            final Pair<Long, Runnable> task = periodic.getPeriodicTask();
            final long period = task.getFirst();
            // The period doubles as the initial delay, so the first run comes one period after
            // start. For example, a period of 5000 gives runs at about 5 s, 10 s and 15 s.
            futures.add(threadPools.getBackgroundThreadPool()
                .scheduleAtFixedRate(task.getSecond(), period, period, TimeUnit.MILLISECONDS));
        }
    }

    @Override
    public synchronized void stop() {
        for (ScheduledFuture<?> future : futures) {
            // Passing false lets a run already in progress finish rather than interrupting it.
            future.cancel(false);
        }
        futures.clear();
    }
}
