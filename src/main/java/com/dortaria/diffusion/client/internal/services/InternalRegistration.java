package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.conversation.ConversationId;

/**
 * A registration of a handler with the server, carried by a conversation.
 */
public interface InternalRegistration extends Registration {

    /**
     * @return the conversation on which the server sends the handler its requests
     */
    ConversationId getConversationId();
}
