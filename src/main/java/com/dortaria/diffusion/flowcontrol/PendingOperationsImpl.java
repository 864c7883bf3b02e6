/*
 * Keeps a count of the operations under way in an AtomicInteger, so increments and decrements from
 * many threads are not lost.
 */
package com.dortaria.diffusion.flowcontrol;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread-safe count of the operations under way.
 */
public final class PendingOperationsImpl implements PendingOperations {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public void increment() {
        count.incrementAndGet();
    }

    @Override
    public void decrement() {
        count.decrementAndGet();
    }

    @Override
    public int getCount() {
        return count.get();
    }

    @Override
    public String toString() {
        // Reads the count only once, so the text may lag behind concurrent changes.
        return "pending=" + count.get();
    }
}
