/*
 * Immutable value describing an event on a session's message queue: the QueueEvent, the session id
 * and the MessageQueuePolicy, plus a conversation id held by AbstractContextInjectable. The
 * three-argument constructor leaves the conversation id null, and the four-argument one sets it.
 * equals and hashCode add the three fields to the superclass result, and toString also shows the
 * context.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.features.control.clients.MessageQueuePolicy;
import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * A request describing an event on a client's message queue.
 *
 */
public final class QueueEventRequest extends AbstractContextInjectable {
    private final QueueEvent queueEvent;
    private final InternalSessionId sessionId;
    private final MessageQueuePolicy messageQueuePolicy;

    /**
     * Constructor.
     *
     * @param queueEvent
     * @param sessionId
     * @param messageQueuePolicy
     */
    public QueueEventRequest(
        QueueEvent queueEvent,
        InternalSessionId sessionId,
        MessageQueuePolicy messageQueuePolicy) {
        // Delegates with a null conversation id.
        this(queueEvent, sessionId, messageQueuePolicy, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!super.equals(obj)) {
            return false;
        }

        // The cast is reached only after super.equals has accepted obj. All three fields are
        // dereferenced and compared with equals, so none may be null.
        final QueueEventRequest other = (QueueEventRequest) obj;
        return queueEvent.equals(other.queueEvent)
            && sessionId.equals(other.sessionId)
            && messageQueuePolicy.equals(other.messageQueuePolicy);
    }

    public MessageQueuePolicy getMessageQueuePolicy() {
        return messageQueuePolicy;
    }

    public QueueEvent getQueueEvent() {
        return queueEvent;
    }

    public InternalSessionId getSessionId() {
        return sessionId;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in the fields with the multiplier 31, in the
        // order that equals compares them.
        int result = super.hashCode();
        result = 31 * result + queueEvent.hashCode();
        result = 31 * result + sessionId.hashCode();
        result = 31 * result + messageQueuePolicy.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Joins the simple class name, the three fields and the context with " : " separators,
        // reading the context through getContextUnchecked.
        return String.format(
            "%s : %s : %s : %s : %s",
            QueueEventRequest.class.getSimpleName(),
            queueEvent,
            sessionId,
            messageQueuePolicy,
            getContextUnchecked());
    }

    /**
     * Constructor.
     *
     * @param queueEvent
     * @param sessionId
     * @param messageQueuePolicy
     * @param conversationId
     */
    public QueueEventRequest(
        QueueEvent queueEvent,
        InternalSessionId sessionId,
        MessageQueuePolicy messageQueuePolicy,
        ConversationId conversationId) {
        // Hands the conversation id to the superclass; it is null when this constructor is reached
        // from the three-argument one.
        super(conversationId);
        this.queueEvent = queueEvent;
        this.sessionId = sessionId;
        this.messageQueuePolicy = messageQueuePolicy;
    }
}
