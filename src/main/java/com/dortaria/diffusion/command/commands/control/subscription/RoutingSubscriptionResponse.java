/*
 * Holds the answer to a routing request: a conversation id plus either a target topic path or,
 * when the path is null, a deferral. The constructor is private, so the two factories are the only
 * way to build one. Both reject a null conversation id, and the routing factory also rejects a
 * null path, so a null path always means deferred. isRouting, equals and toString all branch on
 * that null.
 */
package com.dortaria.diffusion.command.commands.control.subscription;

import com.dortaria.diffusion.conversation.ConversationId;

import java8.util.Objects;

/**
 * The response to a routing request, either routing to a topic path or deferred.
 */
public final class RoutingSubscriptionResponse {

    private final ConversationId cid;
    /**
     * Null only for deferred responses.
     */
    private final String topicPath;

    private RoutingSubscriptionResponse(ConversationId cid, String topicPath) {
        this.cid = cid;
        this.topicPath = topicPath;
    }

    public static RoutingSubscriptionResponse createDeferredResponse(ConversationId conversationId) {
        return new RoutingSubscriptionResponse(Objects.requireNonNull(conversationId), null);
    }

    public static RoutingSubscriptionResponse createRoutingResponse(ConversationId conversationId, String topicPath) {
        return new RoutingSubscriptionResponse(Objects.requireNonNull(conversationId), Objects.requireNonNull(topicPath));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RoutingSubscriptionResponse that = (RoutingSubscriptionResponse) o;

        if (!cid.equals(that.cid)) {
            return false;
        }
        // Two deferred responses with the same id are equal; a deferred and a routing response
        // never are.
        return topicPath != null ? topicPath.equals(that.topicPath) : that.topicPath == null;
    }

    public ConversationId getConversationId() {
        return cid;
    }

    public String getTargetTopicPath() {
        return topicPath;
    }

    @Override
    public int hashCode() {
        return Objects.hash(cid, topicPath);
    }

    public boolean isRouting() {
        return topicPath != null;
    }

    @Override
    public String toString() {
        // Prints the word deferred in place of a null path.
        return String.format("%s[%s, %s]",
                             RoutingSubscriptionResponse.class.getSimpleName(),
                             cid,
                             topicPath == null ? "deferred" : topicPath);
    }
}
