package com.dortaria.diffusion.conversation;

import java8.util.function.Consumer;

/**
 * The open conversations of a session, each a request awaiting its responses.
 */
public interface ConversationSet {

    /**
     * Opens a conversation.
     *
     * @return its id
     */
    ConversationId newConversation(ResponseHandler handler);

    /**
     * Opens a conversation and calls the callout with its id, typically to send the request.
     *
     * @return its id
     */
    ConversationId newConversation(Consumer<ConversationId> callout, ResponseHandler handler);

    /**
     * Hands a response to its conversation.
     *
     * @throws NoSuchConversationException if the conversation is not open
     */
    void respond(ConversationId id, Object response) throws NoSuchConversationException;

    /**
     * Hands a response to its conversation, if that is open.
     */
    void respondIfPresent(ConversationId id, Object response);

    /**
     * Ends a conversation without a response.
     */
    void discard(ConversationId id, Throwable reason);

    /**
     * Ends every conversation, now and later, without a response.
     */
    void discardAll(Throwable reason);

    /**
     * @return about how many conversations are open
     */
    int estimatedSize();
}
