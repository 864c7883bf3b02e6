package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * A request to register a control handler: its parameters and the conversation on which the
 * server sends it requests.
 *
 * @param <K> the parameters type
 */
public interface ControlRegistrationRequest<K extends ControlRegistrationParameters> {

    /**
     * @return the registration's parameters
     */
    K getParameters();

    /**
     * @return the handler's conversation
     */
    ConversationId getConversationID();
}
