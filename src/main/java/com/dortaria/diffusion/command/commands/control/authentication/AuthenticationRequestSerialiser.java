/*
 * Turns an AuthenticationRequest into bytes and back for the "authentication-request" command. The
 * request is laid out as principal string, credentials, session details and conversation id, each
 * non-string part handled by a helper serialiser passed to the constructor. The two methods share
 * no state beyond those helpers. Reading and writing are positional, since nothing on the stream
 * marks where one field ends, so both methods must keep the same field order.
 */
package com.dortaria.diffusion.command.commands.control.authentication;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.client.types.impl.CredentialsSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionDetailsSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link AuthenticationRequest}
 */
@CommandSerialiser(
        spec = "authentication-request",
        valueType = AuthenticationRequest.class
)
public final class AuthenticationRequestSerialiser extends AbstractSerialiser<AuthenticationRequest> {

    /**
     * The {@link CredentialsSerialiser} instance required to
     * read/write the credentials
     */
    private final CredentialsSerialiser credentialsSerialiser;

    /**
     * The {@link SessionDetailsSerialiser} instance required to
     * read/write the remote client details.
     */
    private final SessionDetailsSerialiser sessionDetailsSerialiser;

    /**
     * The {@link ConversationIdSerialiser} instance required to
     * read/write the connection context.
     */
    private final ConversationIdSerialiser conversationIDSerialiser;

    /**
     * Create a new instance.
     *
     * @param credentialsSerialiser serialiser for the credentials
     * @param sessionDetailsSerialiser serialiser for the session details
     * @param conversationIDSerialiser serialiser for the conversation id
     */
    public AuthenticationRequestSerialiser(
            CredentialsSerialiser credentialsSerialiser,
            SessionDetailsSerialiser sessionDetailsSerialiser,
            ConversationIdSerialiser conversationIDSerialiser) {

        // The helpers are stored without checks, so a null one is only noticed when read or write
        // first calls a method on it.
        this.credentialsSerialiser = credentialsSerialiser;
        this.sessionDetailsSerialiser = sessionDetailsSerialiser;
        this.conversationIDSerialiser = conversationIDSerialiser;
    }

    @Override
    public AuthenticationRequest readUnchecked(InputStream stream) throws IOException {
        // Fields are read in exactly the order write emits them; swapping two steps here without
        // doing the same in write would shift every later field onto the wrong bytes.
        final String principal = EncodedDataCodec.readString(stream);
        final Credentials credentials = credentialsSerialiser.read(stream);
        final SessionDetails sessionDetails = sessionDetailsSerialiser.read(stream);
        final ConversationId clientConversationId = conversationIDSerialiser.read(stream);

        // The four-argument constructor puts the decoded context in place at once, so calling
        // setContext on the result throws unless the decoded id was null.
        return new AuthenticationRequest(
                principal,
                credentials,
                sessionDetails,
                clientConversationId);
    }

    @Override
    public void write(OutputStream stream, AuthenticationRequest value) throws IOException {
        EncodedDataCodec.writeString(stream, value.getPrincipal());
        credentialsSerialiser.write(stream, value.getCredentials());
        sessionDetailsSerialiser.write(stream, value.getSessionDetails());
        // getContext throws IllegalStateException when no context is set, so a request made with
        // the three-argument constructor must have setContext called before it can be written.
        conversationIDSerialiser.write(stream, value.getContext());
    }
}
