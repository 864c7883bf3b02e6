/*
 * Wraps a ThreadLocal whose initial value comes from the given supplier. The supplier is called on
 * a thread's first get, unless set was called on that thread first.
 */
package com.dortaria.diffusion.util.concurrent.threads;

import java8.util.function.Supplier;

/**
 * A thread-local value with an initial value from a supplier.
 */
public final class FastThreadLocal<T> {

    private final ThreadLocal<T> local;

    private FastThreadLocal(final Supplier<? extends T> initial) {
        local = new ThreadLocal<T>() {
            @Override
            protected T initialValue() {
                // The supplier runs on the thread calling get, so each thread gets its own value.
                return initial.get();
            }
        };
    }

    public static <T> FastThreadLocal<T> withInitial(Supplier<? extends T> initial) {
        return new FastThreadLocal<>(initial);
    }

    public T get() {
        return local.get();
    }

    public void set(T value) {
        local.set(value);
    }
}
