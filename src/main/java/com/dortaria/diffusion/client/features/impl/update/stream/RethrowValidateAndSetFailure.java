/*
 * Stateless singleton Function that passes any Throwable it receives to
 * PendingValidateAndSetStream.wrapAndThrow; the private constructor keeps INSTANCE the only
 * object.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import java8.util.function.Function;

public final class RethrowValidateAndSetFailure implements Function<Throwable, Void> {
    public static final RethrowValidateAndSetFailure INSTANCE = new RethrowValidateAndSetFailure();

    private RethrowValidateAndSetFailure() {
        // non-instantiable
    }

    @Override
    public Void apply(Throwable t) {
        PendingValidateAndSetStream.wrapAndThrow(t);
        // Only satisfies the Void result type that Function requires.
        return null; // never called
    }
}
