/*
 * Passes server notices of a new subscription on to topic routing. onRequest acknowledges the
 * request first, then calls notifySubscription with the topic id, path and specification.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.internal.routing.TopicRouting;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.topics.info.TopicSpecificationInfo;

/**
 * Receives notification of topic specifications.
 */
public final class NotifySubscriptionService implements CommandService<TopicSpecificationInfo, Void, InternalSession> {
    private final TopicRouting topicRouting;

    /**
     * Constructor.
     *
     * @param topicRouting used to access the
     *        topic router.
     */
    public NotifySubscriptionService(TopicRouting topicRouting) {
        this.topicRouting = topicRouting;
    }

    @Override
    public String toString() {
        return NotifySubscriptionService.class.getSimpleName();
    }

    @Override
    public void onRequest(
        final InternalSession session,
        TopicSpecificationInfo request,
        final ServiceCallback<Void> callback) {

        // Fire and forget
        callback.respond(null);

        topicRouting.notifySubscription(
            request.getTopicId(),
            request.getPath(),
            request.getSpecification());
    }
}
