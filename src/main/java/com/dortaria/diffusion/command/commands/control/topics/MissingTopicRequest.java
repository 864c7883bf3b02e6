package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * Request to handlers a Missing Topic Request.
 */
public final class MissingTopicRequest
    extends AbstractContextInjectable {

    /**
     * Both fields must be non-null, because equals and hashCode dereference them without checks.
     */
    private final InternalSessionId sessionId;
    private final String selectorExpression;

    /**
     * Constructor.
     *
     * @param sessionId         session
     * @param selectorExpression selector expression
     */
    public MissingTopicRequest(
        InternalSessionId sessionId,
        String selectorExpression) {

        // Builds a request with no conversation ID; the superclass receives null as the
        // conversation ID.
        this(sessionId, selectorExpression, null);
    }

    /**
     * Constructor.
     *
     * @param sessionId           session
     * @param selectorExpression  selector expression
     * @param conversationId      conversation id
     */
    public MissingTopicRequest(
        InternalSessionId sessionId,
        String selectorExpression,
        ConversationId conversationId) {

        super(conversationId);
        this.sessionId = sessionId;
        this.selectorExpression = selectorExpression;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // The cast below relies on super.equals returning false for null and for objects of
        // another class.
        if (!super.equals(o)) {
            return false;
        }

        MissingTopicRequest
            that = (MissingTopicRequest) o;

        return (sessionId.equals(that.sessionId) &&
            selectorExpression.equals(that.selectorExpression));
    }

    /**
     * Get the topic selector expression.
     *
     * @return the selector expression
     */
    public String getSelectorExpression() {
        return selectorExpression;
    }

    /**
     * Get the internal session ID of the requester.
     *
     * @return session ID
     */
    public InternalSessionId getSessionId() {
        return sessionId;
    }

    @Override
    public int hashCode() {
        // Folds the superclass hash, the session ID hash and the selector hash, in that order.
        // Example: hashes 1, 2 and 3 give (1 * 31 + 2) * 31 + 3 = 1026.
        return ((super.hashCode() * 31 + sessionId.hashCode()) * 31) +
            selectorExpression.hashCode();
    }

    @Override
    public String toString() {
        return String.format(
            "%s(%s, %s, %s)",
            MissingTopicRequest.class.getSimpleName(),
            sessionId,
            selectorExpression,
            super.getContextUnchecked());
    }
}
