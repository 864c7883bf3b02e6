/*
 * Supplies conversation sets backed by ConversationSetImpl, each built on the id generator it is
 * given.
 */
package com.dortaria.diffusion.conversation;

/**
 * Makes {@link ConversationSetImpl}s.
 */
public final class ConversationSetFactoryImpl implements ConversationSetFactory {

    @Override
    public ConversationSet newConversationSet(ConversationIdGenerator idGenerator) {
        return new ConversationSetImpl(idGenerator);
    }
}
