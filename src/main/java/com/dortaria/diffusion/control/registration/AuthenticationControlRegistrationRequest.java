package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * Encapsulates core data to support the registration of authentication
 * handlers by a client that acts as a controller of the handling process.
 * 
 */
@SuppressWarnings("javadoc")
public class AuthenticationControlRegistrationRequest
    extends
    AbstractControlRegistrationRequest<AuthenticationControlRegistrationParameters> {

    /**
     * @param key
     * @param cid
     */
    public AuthenticationControlRegistrationRequest(
        AuthenticationControlRegistrationParameters key,
        ConversationId cid) {
        // Equality and hash come from the base, which also compares the concrete class. So this
        // never equals another request type with the same key and conversation.
        super(key, cid);
    }
}
