/*
 * Passes server unsubscription notices on to topic routing. onRequest acknowledges first, then
 * calls notifyUnsubscription with the topic id and reason.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.internal.routing.TopicRouting;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.commands.UnsubscriptionNotification;
import com.dortaria.diffusion.command.receiver.CommandService;

/**
 * Receives unsubscription notifications.
 */
public class NotifyUnsubscriptionService implements CommandService<UnsubscriptionNotification, Void, InternalSession> {
    private final TopicRouting topicRouting;

    /**
     * Constructor.
     *
     * @param topicRouting used to access the
     *        topic router.
     */
    public NotifyUnsubscriptionService(TopicRouting topicRouting) {
        this.topicRouting = topicRouting;
    }

    @Override
    public String toString() {
        // The class is not final, so getClass reports the runtime subclass name when one is used.
        return getClass().getSimpleName();
    }

    @Override
    public void onRequest(
        final InternalSession session,
        UnsubscriptionNotification request,
        final ServiceCallback<Void> callback) {

        // Fire and forget
        callback.respond(null);

        topicRouting.notifyUnsubscription(
            request.getTopicId(),
            request.getReason());
    }
}
