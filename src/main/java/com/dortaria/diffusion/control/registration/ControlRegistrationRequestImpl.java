package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * A request to register a server control handler.
 */
public final class ControlRegistrationRequestImpl
    extends
    AbstractControlRegistrationRequest<ControlRegistrationParameters> {

    /**
     * Constructor.
     *
     * @param parameters the registration's parameters
     * @param cid the handler's conversation
     */
    public ControlRegistrationRequestImpl(ControlRegistrationParameters parameters, ConversationId cid) {
        super(parameters, cid);
    }
}
