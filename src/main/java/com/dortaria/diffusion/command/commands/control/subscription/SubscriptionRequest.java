/*
 * Asks for a session to be subscribed to topics matching a selector expression, optionally tagged
 * with a context id passed to the base class. Equality and hashing combine the base class's result
 * with the selector and the session id. toString shows only the session and the selector.
 */
package com.dortaria.diffusion.command.commands.control.subscription;

import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.session.impl.InternalSessionId;

public final class SubscriptionRequest extends AbstractContextInjectable {

    private final String selectorExpression;
    private final InternalSessionId sessionId;

    /**
     * Constructor.
     */
    public SubscriptionRequest (InternalSessionId sessionId, String selectorExpression) {
        // Leaves the context id null.
        this(sessionId, selectorExpression, null);
    }

    /**
     * Constructor.
     */
    public SubscriptionRequest (InternalSessionId sessionId, String selectorExpression, ConversationId contextId) {
        super(contextId);
        this.selectorExpression = selectorExpression;
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // No class check comes before the cast below, so only the base comparison decides whether
        // o reaches it.
        if (!super.equals(o)) {
            return false;
        }

        final SubscriptionRequest that = (SubscriptionRequest) o;
        return
            selectorExpression.equals(that.selectorExpression)
         && sessionId.equals(that.sessionId);
    }

    /**
     * @return the selectorExpression
     */
    public String getSelectorExpression() {
        return selectorExpression;
    }

    /**
     * @return the sessionId
     */
    public InternalSessionId getSessionId() {
        return sessionId;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier chain seeded by the base hash: base 1, selector 2 and session 3 give
        // (1*31+2)*31+3 = 1026.
        return (super.hashCode() * 31 + selectorExpression.hashCode()) * 31 + sessionId.hashCode();
    }

    @Override
    public String toString() {
        return String.format("%s[%s, %s]",
                SubscriptionRequest.class.getSimpleName(),
                sessionId,
                selectorExpression);
    }
}
