package com.dortaria.diffusion.conversation;

/**
 * Thrown when a generator has handed out every conversation id.
 */
public final class ConversationIdsExhausted extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public ConversationIdsExhausted(ConversationIdGenerator generator) {
        super("No conversation ids left in " + generator);
    }
}
