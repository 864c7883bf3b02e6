package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateResponse;

import java8.util.concurrent.CompletableFuture;

/**
 * A Handler for querying the state of topic removals.
 *
 */
public interface TopicRemovalStateQueryHandler {

    /**
     * Asks the server about the state of the removal process.
     * @param selectorExpression The topic selector to query
     */
    CompletableFuture<TopicRemovalStateResponse> queryTopicRemovalState(
        final String selectorExpression);
}
