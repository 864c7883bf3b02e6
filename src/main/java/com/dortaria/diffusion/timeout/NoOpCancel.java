package com.dortaria.diffusion.timeout;

/**
 * {@link Cancellable} implementation that does nothing
 *
 */
public final class NoOpCancel {

    /**
     * Implements {@link Cancellable#cancel()}, but do nothing.
     */
    public static void doNothing() {
        // does nothing
    }

}
