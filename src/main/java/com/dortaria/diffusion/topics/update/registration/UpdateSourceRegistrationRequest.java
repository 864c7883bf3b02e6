/*
 * Pairs a conversation id with a topic path to name an update source registration. Two requests
 * are equal only when both fields match, and the hash mixes both so that equal requests hash
 * alike.
 */
package com.dortaria.diffusion.topics.update.registration;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * Registers an update source for a branch of the topic tree, within a conversation.
 */
public final class UpdateSourceRegistrationRequest {

    private final ConversationId conversationId;
    private final String topicPath;

    public UpdateSourceRegistrationRequest(ConversationId conversationId, String topicPath) {
        this.conversationId = conversationId;
        this.topicPath = topicPath;
    }

    public ConversationId getConversationId() {
        return conversationId;
    }

    public String getTopicPath() {
        return topicPath;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UpdateSourceRegistrationRequest)) {
            return false;
        }
        final UpdateSourceRegistrationRequest other = (UpdateSourceRegistrationRequest) o;
        return conversationId.equals(other.conversationId) && topicPath.equals(other.topicPath);
    }

    @Override
    public int hashCode() {
        // Both fields must be non-null, because equals and hashCode call them directly. The hash
        // is the id hash times 31 plus the path hash; for example, an id hash of 2 and a path hash
        // of 5 give 67.
        return conversationId.hashCode() * 31 + topicPath.hashCode();
    }

    @Override
    public String toString() {
        return "UpdateSourceRegistrationRequest[" + conversationId + ", " + topicPath + "]";
    }
}
