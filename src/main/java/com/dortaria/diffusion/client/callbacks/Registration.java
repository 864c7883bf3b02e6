package com.dortaria.diffusion.client.callbacks;

import java8.util.concurrent.CompletableFuture;

/**
 * A handler registered with the server; closing it removes the registration.
 */
public interface Registration {

    /**
     * Removes the registration.
     *
     * @return completes when the server has removed it
     */
    CompletableFuture<?> close();
}
