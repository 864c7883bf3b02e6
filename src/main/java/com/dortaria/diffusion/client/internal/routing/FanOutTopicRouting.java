package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.internal.services.TopicRemovalStateQueryHandler;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateResponse;

import java8.util.concurrent.CompletableFuture;

/**
 * Extension to {@link TopicRouting} for use to support fan out to server spec.
 *
 */
public interface FanOutTopicRouting extends TopicRouting {

    /**
     * Look up the topic ID of a topic path.
     *
     * @param topicPath topic path
     * @return the topic ID.
     */
    int getTopicId(String topicPath);

    /**
     * Query topic removal state.
     *
     * @param topicId topic ID
     * @return completion of response
     */
    CompletableFuture<TopicRemovalStateResponse> queryTopicRemovalState(
        int topicId);

    /**
     * Set the handler for topic removal state queries.
     *
     * @param handler handler
     */
    void setTopicRemovalStateQueryHandler(
        TopicRemovalStateQueryHandler handler);
}
