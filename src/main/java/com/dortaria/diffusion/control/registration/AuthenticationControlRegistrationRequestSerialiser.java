/*
 * Reads and writes an authentication registration request as its parameters followed by a
 * conversation id. The base class handles both fields, and this class only builds the request once
 * they have been read.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serialises instances of {@link AuthenticationControlRegistrationRequest}.
 * 
 */
@SuppressWarnings("javadoc")
@CommandSerialiser(spec = "authentication-control-registration-request",
    valueType = AuthenticationControlRegistrationRequest.class
)
public class AuthenticationControlRegistrationRequestSerialiser
    extends
    AbstractControlRegistrationRequestSerialiser<AuthenticationControlRegistrationRequest, AuthenticationControlRegistrationParameters> {

    /**
     * @param keySerialiser
     * @param conversationIDSerialiser
     */
    public AuthenticationControlRegistrationRequestSerialiser(
        AuthenticationControlRegistrationParametersSerialiser keySerialiser,
        ConversationIdSerialiser conversationIDSerialiser) {
        // Taking the authentication parameters serialiser means the key is read and written with
        // its handler name and detail set, not only the common prefix.
        super(keySerialiser, conversationIDSerialiser);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AuthenticationControlRegistrationRequest completeRead(
        InputStream inputStream,
        AuthenticationControlRegistrationParameters parameters,
        ConversationId conversationID)
        throws IOException {
        // Nothing further is read, because the base readUnchecked has already consumed both the
        // parameters and the conversation id.
        return new AuthenticationControlRegistrationRequest(parameters,
            conversationID);
    }
}
