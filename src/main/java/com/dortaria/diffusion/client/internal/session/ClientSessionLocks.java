package com.dortaria.diffusion.client.internal.session;

import com.dortaria.diffusion.client.session.Session;

import java8.util.concurrent.CompletableFuture;

/**
 * The session locks a session holds or waits for.
 */
public interface ClientSessionLocks {

    /**
     * Acquires a named lock.
     *
     * @param lockName the lock's name
     * @param scope when the lock is released other than by unlocking it
     * @return completes with the lock once acquired
     */
    CompletableFuture<Session.SessionLock> lock(String lockName, Session.SessionLockScope scope);
}
