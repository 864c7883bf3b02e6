package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.features.control.topics.MessagingControl;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import java8.util.concurrent.CompletableFuture;

/**
 * Sends requests to sessions selected by a filter and collects their responses.
 */
public interface FilterResponseListener {

    /**
     * Sends a request to the sessions a filter selects; responses reach the callback.
     */
    <T, R> CompletableFuture<CountOrParserErrors> sendFilterRequest(
        String filter,
        String path,
        T request,
        Class<T> requestClass,
        Class<R> responseClass,
        MessagingControl.FilteredRequestCallback<? super R> callback);
}
