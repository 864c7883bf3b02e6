/*
 * Passes topic details received for subscription processing on to topic routing. onRequest
 * acknowledges first, then takes the topic specification from the details and makes the same
 * notifySubscription call with the topic id and path.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.internal.routing.TopicRouting;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.topics.info.TopicDetailsInfo;

/**
 * Receives notification of topic details to be
 * used in subscription processing.
 */
public final class NotifySubscriptionTopicDetailsService
    implements CommandService<TopicDetailsInfo, Void, InternalSession> {

    private final TopicRouting topicRouting;

    /**
     * Constructor.
     *
     * @param topicRouting used to access the topic router.
     */
    public NotifySubscriptionTopicDetailsService(TopicRouting topicRouting) {
        this.topicRouting = topicRouting;
    }

    @Override
    public String toString() {
        return NotifySubscriptionTopicDetailsService.class.getSimpleName();
    }

    @Override
    public void onRequest(
        final InternalSession session,
        TopicDetailsInfo request,
        final ServiceCallback<Void> callback) {

        // Fire and forget
        callback.respond(null);

        topicRouting.notifySubscription(
            request.getTopicId(),
            request.getPath(),
            request.getDetails().getTopicSpecification());
    }
}
