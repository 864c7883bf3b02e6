package com.dortaria.diffusion.util.concurrent.threads;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import java8.util.concurrent.CompletableFuture;

/**
 * A future that refuses to be waited for on one of the SDK's own threads, where the wait could
 * block the thread that would complete it.
 */
public class WaitProtectedCompletableFuture<T> extends CompletableFuture<T> {

    private void checkThread() {
        if (!isDone() && Thread.currentThread() instanceof FastThreadLocalThread) {
            throw new IllegalStateException(
                "Waiting for a result on thread " + Thread.currentThread().getName() + " would block it");
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        checkThread();
        return super.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        checkThread();
        return super.get(timeout, unit);
    }

    @Override
    public T join() {
        checkThread();
        return super.join();
    }
}
