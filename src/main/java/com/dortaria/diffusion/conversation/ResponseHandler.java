package com.dortaria.diffusion.conversation;

/**
 * Handles the responses of a conversation.
 */
public interface ResponseHandler {

    /**
     * @return true if this was the last response of the conversation
     */
    boolean onResponse(ConversationId conversationId, Object response);

    /**
     * Called when the conversation ends without a final response.
     */
    void onDiscard(ConversationId conversationId, Throwable cause);
}
