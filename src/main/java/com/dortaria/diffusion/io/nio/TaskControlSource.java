package com.dortaria.diffusion.io.nio;

import java8.util.concurrent.CompletableFuture;

/**
 * Makes the controls that a handler returns to say what its task does next.
 *
 * @param <C> the control type
 * @param <H> the handler type
 */
public interface TaskControlSource<C, H> {

    /** Close the channel. */
    C close();

    /** All input was handled; read again. */
    C complete();

    /** Part of a message is left in the buffer; read more after it. */
    C partial();

    /** Read again once the action completes. */
    C suspendedComplete(CompletableFuture<?> resumeAction);

    /** Hand the input to the handler that the action gives, once it completes. */
    C suspendedSwitchHandler(CompletableFuture<? extends H> resumeAction);

    /** Hand the rest of the input to another handler. */
    C switchHandler(H handler);
}
