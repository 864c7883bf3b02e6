/*
 * Stateless singleton Function that hands any Throwable it receives to
 * PendingSetStream.wrapAndThrow; the private constructor keeps INSTANCE the only object.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import java8.util.function.Function;

/**
 * Function that re-throws any error.
 *
 */
public final class RethrowSetFailure implements Function<Throwable, Void> {
    public static final RethrowSetFailure INSTANCE = new RethrowSetFailure();

    private RethrowSetFailure() {
        // non-instantiable
    }

    @Override
    public Void apply(Throwable t) {
        PendingSetStream.wrapAndThrow(t);
        // Only satisfies the Void result type that Function requires.
        return null; // never called
    }
}
