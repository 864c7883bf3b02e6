package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * A request to register a message receiver.
 */
public final class MessageReceiverControlRegistrationRequest
    extends
    AbstractControlRegistrationRequest<MessageReceiverControlRegistrationParameters> {

    /**
     * Constructor.
     *
     * @param parameters the registration's parameters
     * @param cid the handler's conversation
     */
    public MessageReceiverControlRegistrationRequest(MessageReceiverControlRegistrationParameters parameters, ConversationId cid) {
        super(parameters, cid);
    }
}
