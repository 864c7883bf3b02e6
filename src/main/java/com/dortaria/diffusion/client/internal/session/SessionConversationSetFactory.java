package com.dortaria.diffusion.client.internal.session;

import com.dortaria.diffusion.conversation.ConversationIdGenerator;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.conversation.ConversationSetFactory;

/**
 * Makes the conversation sets of one session. All share the session's id generator, so a
 * conversation id is never reused within the session, even after its set is replaced.
 */
public final class SessionConversationSetFactory {

    private final ConversationSetFactory factory;
    private final ConversationIdGenerator idGenerator;

    /**
     * Constructor.
     *
     * @param factory the factory of conversation sets
     * @param idGenerator the session's id generator
     */
    public SessionConversationSetFactory(ConversationSetFactory factory, ConversationIdGenerator idGenerator) {
        this.factory = factory;
        this.idGenerator = idGenerator;
    }

    /**
     * @return a new, empty conversation set
     */
    public ConversationSet newConversationSet() {
        return factory.newConversationSet(idGenerator);
    }
}
