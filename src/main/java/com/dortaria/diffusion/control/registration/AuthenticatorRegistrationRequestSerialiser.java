/*
 * Reads and writes an authenticator registration request as parameters followed by a conversation
 * id. Both fields are handled by the base class, and completeRead only wraps the two values.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serialises instances of {@link AuthenticatorRegistrationRequest}.
 * 
 */
@SuppressWarnings("javadoc")
@CommandSerialiser(spec = "authenticator-registration-request",
    valueType = AuthenticatorRegistrationRequest.class
)
public final class AuthenticatorRegistrationRequestSerialiser
    extends
    AbstractControlRegistrationRequestSerialiser<AuthenticatorRegistrationRequest, AuthenticatorRegistrationParameters> {

    public AuthenticatorRegistrationRequestSerialiser(
        AuthenticatorRegistrationParametersSerialiser keySerialiser,
        ConversationIdSerialiser conversationIDSerialiser) {
        // Passing the authenticator parameters serialiser means the key on the wire includes the
        // handler name.
        super(keySerialiser, conversationIDSerialiser);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AuthenticatorRegistrationRequest completeRead(
        InputStream inputStream,
        AuthenticatorRegistrationParameters parameters,
        ConversationId conversationID) throws IOException {
        // No more bytes are taken from the stream.
        return new AuthenticatorRegistrationRequest(parameters, conversationID);
    }
}
