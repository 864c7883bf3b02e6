package com.dortaria.diffusion.conversation;

/**
 * Thrown on a response to a conversation that is not open.
 */
public final class NoSuchConversationException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchConversationException(ConversationId conversationId) {
        super("No conversation " + conversationId);
    }
}
