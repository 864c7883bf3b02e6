package com.dortaria.diffusion.timeout;

/**
 * Interface to allow a mechanism for cancelling a scheduled task.
 *
 */
@FunctionalInterface
public interface Cancellable {

    /**
     * A null implementation for when a call cannot be cancelled.
     */
    Cancellable NONE = NoOpCancel::doNothing;

    /**
     * Cancel the scheduled task.
     */
    void cancel();

}
