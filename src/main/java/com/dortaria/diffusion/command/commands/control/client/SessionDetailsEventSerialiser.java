/*
 * Encodes a SessionDetailsEvent as a leading type byte followed by the session id, session details
 * and conversation context, and decodes it in the same order. The leading byte does double duty.
 * Two fixed values mark open and update events. Any other value marks a close event and also
 * carries the close reason, mapped through the close-reason converter held by
 * SessionPropertiesEventSerialiser.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.features.control.clients.ClientControl;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Serialiser for {@code SessionDetailsEvent}. */
@CommandSerialiser(
        spec = "session-details-event",
        valueType = SessionDetailsEvent.class
)
public final class SessionDetailsEventSerialiser extends AbstractSerialiser<SessionDetailsEvent> {

    /**
     * 126 and 127 are the two highest positive byte values, so they fit the byte-typed code in
     * both switches. A close reason mapped to either value would read back as an open or update
     * event, so converter codes must avoid them.
     */
    private static final int OPEN_CODE = 126;
    private static final int UPDATE_CODE = 127;

    private final Serialiser<InternalSessionId> idSerialiser;
    private final SessionDetailsSerialiser detailsSerialiser;
    private final ConversationIdSerialiser conversationIdSerialiser;

    /**
     * Constructor.
     *
     * @param idSerialiser         serialiser for session IDs.
     * @param detailsSerialiser    serialiser for session details.
     * @param conversationIdSerialiser        serialiser for conversation IDs.
     */
    public SessionDetailsEventSerialiser(
            SessionIdSerialiser idSerialiser,
            SessionDetailsSerialiser detailsSerialiser,
            ConversationIdSerialiser conversationIdSerialiser) {
        this.idSerialiser = idSerialiser;
        this.detailsSerialiser = detailsSerialiser;
        this.conversationIdSerialiser = conversationIdSerialiser;
    }

    @Override
    protected SessionDetailsEvent readUnchecked(InputStream in) throws IOException {
        final SessionDetailsEvent.Type type;
        // Stays null for open and update events, matching the null reason the event factories use
        // for those types.
        ClientControl.CloseReason closeReason = null;
        final byte code = EncodedDataCodec.readByte(in);
        switch (code) {
        case OPEN_CODE:
            type = SessionDetailsEvent.Type.OPEN;
            break;
        case UPDATE_CODE:
            type = SessionDetailsEvent.Type.UPDATE;
            break;
        // Every byte except 126 and 127 lands here. An unrecognised code is therefore classified
        // as a close, and the converter is left to interpret it.
        default:
            type = SessionDetailsEvent.Type.CLOSE;
            closeReason = SessionPropertiesEventSerialiser.CLOSE_REASON_CONVERTER.fromByte(code);
        }
        final InternalSessionId sessionId = idSerialiser.read(in);
        final SessionDetails details = detailsSerialiser.read(in);
        final ConversationId context = conversationIdSerialiser.read(in);
        return new SessionDetailsEvent(type, sessionId, details, closeReason, context);
    }

    @Override
    public void write(OutputStream out, SessionDetailsEvent value) throws IOException {
        // For a close event the converter turns the close reason into the type byte, so reason and
        // type share one byte on the wire.
        byte code;
        switch (value.getType()) {
        case OPEN:
            code = OPEN_CODE;
            break;
        case UPDATE:
            code = UPDATE_CODE;
            break;
        default:
            code = SessionPropertiesEventSerialiser.CLOSE_REASON_CONVERTER.toByte(value.getCloseReason());
        }
        // Written before the id, details and context so the reader can pick the event type before
        // consuming the rest.
        EncodedDataCodec.writeByte(out, code);
        idSerialiser.write(out, value.getSessionId());
        detailsSerialiser.write(out, value.getSessionDetails());
        conversationIdSerialiser.write(out, value.getContext());
    }
}
