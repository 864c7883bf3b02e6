package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * A request to register an authenticator.
 */
public final class AuthenticatorRegistrationRequest
    extends
    AbstractControlRegistrationRequest<AuthenticatorRegistrationParameters> {

    /**
     * Constructor.
     *
     * @param parameters the registration's parameters
     * @param cid the handler's conversation
     */
    public AuthenticatorRegistrationRequest(AuthenticatorRegistrationParameters parameters, ConversationId cid) {
        super(parameters, cid);
    }
}
