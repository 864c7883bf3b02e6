/*
 * Stateless singleton Function that passes any Throwable it receives to
 * PendingValidateStream.wrapAndThrow; the private constructor keeps INSTANCE the only object.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import java8.util.function.Function;

public final class RethrowValidateFailure implements Function<Throwable, Void> {
    public static final RethrowValidateFailure INSTANCE = new RethrowValidateFailure();

    private RethrowValidateFailure() {
        // non-instantiable
    }

    @Override
    public Void apply(Throwable t) {
        PendingValidateStream.wrapAndThrow(t);
        // Only satisfies the Void result type that Function requires.
        return null; // never called
    }
}
