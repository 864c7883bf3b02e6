package com.dortaria.diffusion.command.commands.control;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * A request that a server sends on a handler's conversation: the client finds the handler by
 * the request's context.
 */
public interface ContextInjectable {

    /**
     * @return the conversation the request belongs to
     * @throws IllegalStateException if none is set
     */
    ConversationId getContext();

    /**
     * @param context the conversation the request belongs to
     * @throws IllegalStateException if one is already set
     */
    void setContext(ConversationId context);
}
