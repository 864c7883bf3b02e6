package com.dortaria.diffusion.conversation;

/**
 * Makes conversation sets.
 */
public interface ConversationSetFactory {

    /**
     * @return a new set whose conversations take their ids from the generator
     */
    ConversationSet newConversationSet(ConversationIdGenerator idGenerator);
}
