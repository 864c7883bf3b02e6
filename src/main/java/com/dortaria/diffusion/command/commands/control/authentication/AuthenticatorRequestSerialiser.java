/*
 * Encodes an AuthenticatorRequest for the "authenticator-request" command as principal,
 * credentials, session property map, proposed property map and conversation id, in that order.
 * Credentials and conversation id go through helper serialisers passed to the constructor. The
 * string uses the codec and the two maps use inherited helpers. Both methods depend on that fixed
 * order, since nothing on the stream marks which field is which.
 */
package com.dortaria.diffusion.command.commands.control.authentication;

import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.client.types.impl.CredentialsSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Serialiser for {@link AuthenticatorRequest}
 */
@CommandSerialiser(
        spec = "authenticator-request",
        valueType = AuthenticatorRequest.class
)
public final class AuthenticatorRequestSerialiser extends AbstractSerialiser<AuthenticatorRequest> {

    /**
     * The {@link CredentialsSerialiser} instance required to
     * read/write the credentials.
     */
    private final CredentialsSerialiser credentialsSerialiser;

    /**
     * The {@link ConversationIdSerialiser} instance required to
     * read/write the connection context.
     */
    private final ConversationIdSerialiser conversationIDSerialiser;

    /**
     * Create a new instance.
     *
     * @param credentialsSerialiser serialiser for the credentials
     * @param conversationIDSerialiser serialiser for the conversation id
     */
    public AuthenticatorRequestSerialiser(
            CredentialsSerialiser credentialsSerialiser,
            ConversationIdSerialiser conversationIDSerialiser) {

        this.credentialsSerialiser = credentialsSerialiser;
        this.conversationIDSerialiser = conversationIDSerialiser;
    }

    @Override
    public AuthenticatorRequest readUnchecked(InputStream stream) throws IOException {
        final String principal = EncodedDataCodec.readString(stream);
        final Credentials credentials = credentialsSerialiser.read(stream);
        // The two maps are read back to back with the same encoding, so only their position tells
        // session properties from proposed ones, and that position must match write.
        final Map<String, String> sessionProperties = readStringMap(stream);
        final Map<String, String> proposedProperties = readStringMap(stream);
        final ConversationId clientConversationId = conversationIDSerialiser.read(stream);

        // The five-argument constructor puts the decoded context in place at once, so setContext
        // on the result throws unless that id was null.
        return new AuthenticatorRequest(
                principal,
                credentials,
                sessionProperties,
                proposedProperties,
                clientConversationId);
    }

    @Override
    public void write(OutputStream stream, AuthenticatorRequest value) throws IOException {
        EncodedDataCodec.writeString(stream, value.getPrincipal());
        credentialsSerialiser.write(stream, value.getCredentials());
        writeStringMap(stream, value.getSessionProperties());
        writeStringMap(stream, value.getProposedProperties());
        // getContext throws IllegalStateException if the context was never set, so a request made
        // with the four-argument constructor cannot be written until setContext has been called.
        conversationIDSerialiser.write(stream, value.getContext());
    }
}
