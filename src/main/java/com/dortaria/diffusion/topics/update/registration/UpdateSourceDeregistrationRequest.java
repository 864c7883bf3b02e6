/*
 * Holds the single conversation id that identifies which update source registration to remove.
 * Equality, hash and text form are all taken from that id alone.
 */
package com.dortaria.diffusion.topics.update.registration;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * Removes the update source registered in a conversation.
 */
public final class UpdateSourceDeregistrationRequest {

    private final ConversationId conversationId;

    public UpdateSourceDeregistrationRequest(ConversationId conversationId) {
        this.conversationId = conversationId;
    }

    public ConversationId getConversationId() {
        return conversationId;
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode call methods on the id directly, so the id must not be null.
        return o instanceof UpdateSourceDeregistrationRequest &&
            conversationId.equals(((UpdateSourceDeregistrationRequest) o).conversationId);
    }

    @Override
    public int hashCode() {
        return conversationId.hashCode();
    }

    @Override
    public String toString() {
        return "UpdateSourceDeregistrationRequest[" + conversationId + "]";
    }
}
