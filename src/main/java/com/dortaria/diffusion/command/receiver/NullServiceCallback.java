package com.dortaria.diffusion.command.receiver;

import com.dortaria.diffusion.client.callbacks.ErrorReason;

/**
 * The callback for a one-way command: the other side expects no answer, so both the response
 * and the failure are dropped.
 */
public final class NullServiceCallback implements CommandService.ServiceCallback<Object> {

    private static final NullServiceCallback INSTANCE = new NullServiceCallback();

    private NullServiceCallback() {
    }

    /**
     * @param <R> the response type
     * @return the shared instance
     */
    @SuppressWarnings("unchecked")
    public static <R> CommandService.ServiceCallback<R> nullServiceCallback() {
        return (CommandService.ServiceCallback<R>) (CommandService.ServiceCallback<?>) INSTANCE;
    }

    @Override
    public void respond(Object response) {
    }

    @Override
    public void fail(ErrorReason errorReason, String description) {
    }
}
