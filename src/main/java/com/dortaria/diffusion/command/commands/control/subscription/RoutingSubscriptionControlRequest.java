/*
 * Carries a request to route one session's subscription to a topic path, tagged with a callback
 * conversation id and an optional context id passed to the base class. Its two factory methods
 * turn the request into a RoutingSubscriptionResponse and reuse the callback id, so the response
 * answers this request. Equality, hashing and toString each combine the base class's context
 * handling with the three fields held here.
 */
package com.dortaria.diffusion.command.commands.control.subscription;

import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * Request to route a session's subscription to a topic path.
 */
public final class RoutingSubscriptionControlRequest extends AbstractContextInjectable {

    /**
     * Conversation id copied into every response built from this request.
     */
    private final ConversationId callbackId;
    private final InternalSessionId sessionId;
    private final String topicPath;

    /**
     * Constructor.
     */
    public RoutingSubscriptionControlRequest(
            ConversationId callbackId,
            InternalSessionId sessionId,
            String topicPath,
            ConversationId contextId) {

        super(contextId);
        this.callbackId = callbackId;
        this.sessionId = sessionId;
        this.topicPath = topicPath;
    }

    /**
     * Constructor.
     */
    public RoutingSubscriptionControlRequest(
            ConversationId callbackId,
            InternalSessionId sessionId,
            String topicPath) {

        // Builds a request with no context; the base class receives null.
        this(callbackId, sessionId, topicPath, null);
    }

    public RoutingSubscriptionResponse createDeferredResponse() {
        return RoutingSubscriptionResponse.createDeferredResponse(callbackId);
    }

    /**
     * The routed path is this argument, not the requested topicPath field, so the response may
     * name a different topic from the one asked for.
     */
    public RoutingSubscriptionResponse createRoutingResponse(String topicPath) {
        return RoutingSubscriptionResponse.createRoutingResponse(callbackId, topicPath);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes rather than using instanceof.
        if (obj == null || !RoutingSubscriptionControlRequest.class.equals(obj.getClass())) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        final RoutingSubscriptionControlRequest that = (RoutingSubscriptionControlRequest) obj;

        return
            callbackId.equals(that.callbackId)
            && sessionId.equals(that.sessionId)
            && topicPath.equals(that.topicPath);
    }

    public ConversationId getCallbackId() {
        return callbackId;
    }

    public InternalSessionId getSessionId() {
        return sessionId;
    }

    public String getTopicPath() {
        return topicPath;
    }

    @Override
    public int hashCode() {
        // Adds the four hashes and multiplies the sum by 31: hashes 1, 2, 3 and 4 give
        // (1+2+3+4)*31 = 310.
        return callbackId.hashCode() * 31 + sessionId.hashCode() * 31 + topicPath.hashCode() * 31 + super.hashCode() * 31;
    }

    @Override
    public String toString() {
        // Lists the session id before the callback id, unlike the constructor's argument order,
        // and ends with the context.
        return String.format(
                "%s[%s, %s, %s, %s]",
                RoutingSubscriptionControlRequest.class.getSimpleName(),
                sessionId,
                callbackId,
                topicPath,
                getContextUnchecked());
    }
}
