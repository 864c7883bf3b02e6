package com.dortaria.diffusion.command.client.v4.reconnect;

import com.dortaria.diffusion.client.session.reconnect.ReconnectionStrategy;
import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;

import java.util.concurrent.TimeUnit;

/**
 * The strategy used when a session has a reconnection timeout and no strategy of its own: each
 * attempt starts after a short delay on the background thread pool, so that a failing server is
 * not called in a tight loop. The session's timeout ends the attempts.
 */
public final class DelayedReconnectionStrategy implements ReconnectionStrategy {

    private static final long DELAY_MILLIS = 1000;

    private final CommonThreadPools threadPools;

    /**
     * Constructor.
     *
     * @param threadPools the pools whose background pool runs the attempts
     */
    public DelayedReconnectionStrategy(CommonThreadPools threadPools) {
        this.threadPools = threadPools;
    }

    @Override
    public void performReconnection(ReconnectionAttempt reconnectionAttempt) {
        threadPools.getBackgroundThreadPool().schedule(
            reconnectionAttempt::start,
            DELAY_MILLIS,
            TimeUnit.MILLISECONDS);
    }
}
