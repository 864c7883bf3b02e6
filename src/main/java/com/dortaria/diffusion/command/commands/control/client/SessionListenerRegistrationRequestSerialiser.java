/*
 * Converts a session listener registration request to and from a byte stream laid out as a
 * one-byte presence flag, then the detail type set only when the flag marks it present, then the
 * conversation ID. readUnchecked and write must keep this same field order. A deregistration
 * request therefore costs one flag byte plus the conversation ID.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.details.impl.DetailTypeSetSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.Option;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * A serialiser for {@link SessionListenerRegistrationRequest}.
 *
 */
@CommandSerialiser(
    spec = "session-listener-registration-request",
    valueType = SessionListenerRegistrationRequest.class
)
public class SessionListenerRegistrationRequestSerialiser extends AbstractSerialiser<SessionListenerRegistrationRequest> {
    private final Serialiser<Set<SessionDetails.DetailType>> detailTypeSetSerialiser =
        new DetailTypeSetSerialiser();

    private final ConversationIdSerialiser conversationIdSerialiser;

    /**
     * Constructor.
     *
     * @param conversationIdSerialiser the serialiser for the conversation ID.
     */
    public SessionListenerRegistrationRequestSerialiser(
        final ConversationIdSerialiser conversationIdSerialiser) {

        this.conversationIdSerialiser = conversationIdSerialiser;
    }

    @Override
    protected SessionListenerRegistrationRequest readUnchecked(
        final InputStream in) throws IOException {

        final Option<Set<SessionDetails.DetailType>> sessionDetails;
        // Only a zero flag means deregistration and maps back to the shared NONE_SESSION_DETAILS
        // value; any other byte is read as present, though write only ever emits 1.
        if (EncodedDataCodec.readByte(in) == 0) {
            sessionDetails =
                SessionListenerRegistrationRequest.NONE_SESSION_DETAILS;
        }
        else {
            final Set<SessionDetails.DetailType> detailTypes =
                detailTypeSetSerialiser.read(in);
            sessionDetails = new Option.Some<>(detailTypes);
        }

        // The conversation ID comes last on the wire, so it is read only after the optional set
        // has been fully consumed.
        final ConversationId cid = conversationIdSerialiser.read(in);
        return new SessionListenerRegistrationRequest(sessionDetails, cid);
    }

    @Override
    public void write(
        final OutputStream out,
        final SessionListenerRegistrationRequest value) throws IOException {

        // The visitor picks the flag from the Option: Some writes 1 and then the set, while None
        // writes 0 and nothing else, which matches the branches in readUnchecked.
        value.getSessionDetails().accept(
            new Option.IOVisitor<Set<SessionDetails.DetailType>>() {
                @Override
                public void some(final Set<SessionDetails.DetailType> value
                ) throws IOException {

                    EncodedDataCodec.writeByte(out, (byte) 1);
                    detailTypeSetSerialiser.write(out, value);
                }

                @Override
                public void none() throws IOException {
                    EncodedDataCodec.writeByte(out, (byte) 0);
                }
            });

        // Written after the details whether or not they are present, so the reader always finds
        // the conversation ID at the end.
        conversationIdSerialiser.write(out, value.getConversationID());
    }
}
