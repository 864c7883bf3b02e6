/*
 * Answers whether a topic id is scheduled for removal by querying fan-out topic routing. onRequest
 * replies asynchronously once that query's future completes.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.internal.routing.FanOutTopicRouting;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateRequest;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateResponse;
import com.dortaria.diffusion.command.receiver.CommandService;

/**
 * Answers the question whether the given topic ID is scheduled for removal.
 */
public final class QueryTopicRemovalStateService
    implements CommandService<TopicRemovalStateRequest, TopicRemovalStateResponse, InternalSession> {
    private final FanOutTopicRouting theTopicRouting;

    /**
     * Constructor.
     *
     * @param topicRouting the topic router
     */
    public QueryTopicRemovalStateService(FanOutTopicRouting topicRouting) {
        theTopicRouting = topicRouting;
    }

    @Override
    public String toString() {
        return QueryTopicRemovalStateService.class.getSimpleName();
    }

    @Override
    public void onRequest(
        final InternalSession session,
        TopicRemovalStateRequest request,
        final ServiceCallback<TopicRemovalStateResponse> callback) {

        // thenAccept runs only on normal completion, so the callback is answered only after the
        // query succeeds. If the future completes exceptionally, this chain never calls the
        // callback.
        theTopicRouting
            .queryTopicRemovalState(request.getTopicId())
            .thenAccept(callback::respond);
    }
}
