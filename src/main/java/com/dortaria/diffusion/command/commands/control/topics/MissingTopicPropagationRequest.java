package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * Request to handlers a Missing Topic Request.
 */
public final class MissingTopicPropagationRequest {
    /**
     * Both fields must be non-null, because equals and hashCode dereference them without checks.
     */
    private final InternalSessionId sessionId;
    private final String selectorExpresion;

    /**
     * Constructor.
     *
     * @param sessionId         session
     * @param selectorExpresion selector expression
     */
    public MissingTopicPropagationRequest(InternalSessionId sessionId, String selectorExpresion) {
        this.sessionId = sessionId;
        this.selectorExpresion = selectorExpresion;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // This is an exact class comparison, so only another MissingTopicPropagationRequest can be
        // equal.
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }

        MissingTopicPropagationRequest
            that = (MissingTopicPropagationRequest) o;

        return (sessionId.equals(that.sessionId) &&
            selectorExpresion.equals(that.selectorExpresion));
    }

    /**
     * Get the topic selector expression.
     *
     * @return the selector expression
     */
    public String getSelectorExpression() {
        return selectorExpresion;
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
        // Adds 31 to the sum of the two field hashes, so equal requests give equal hashes.
        // Example: field hashes 5 and 7 give 31 + 5 + 7 = 43.
        return 31 + sessionId.hashCode() + selectorExpresion.hashCode();
    }

    @Override
    public String toString() {
        return String.format(
            "%s(%s, %s)",
            MissingTopicPropagationRequest.class.getSimpleName(),
            sessionId,
            selectorExpresion);
    }
}
