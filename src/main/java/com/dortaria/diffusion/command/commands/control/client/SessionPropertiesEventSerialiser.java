package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.features.control.clients.ClientControl.CloseReason;
import com.dortaria.diffusion.client.features.control.clients.ClientControl.SessionPropertiesListener;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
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
import java.util.HashMap;
import java.util.Map;

/**
 * Writes event objects to a binary form.
 *
 */
@CommandSerialiser(spec = "session-properties-event",
    valueType = SessionPropertiesEvent.class)
public class SessionPropertiesEventSerialiser
    extends AbstractSerialiser<SessionPropertiesEvent> {
    /**
     * These bytes are the wire codes for close reasons and must not be renumbered. A new reason
     * needs a new code. The converter is package-visible.
     */
    static final EnumConverter<CloseReason> CLOSE_REASON_CONVERTER =
        new EnumConverter.Builder<>(CloseReason.class)
            .bimap(0, CloseReason.CONNECTION_LOST)
            .bimap(1, CloseReason.IO_EXCEPTION)
            .bimap(2, CloseReason.CLIENT_UNRESPONSIVE)
            .bimap(3, CloseReason.MESSAGE_QUEUE_LIMIT_REACHED)
            .bimap(4, CloseReason.CLOSED_BY_CLIENT)
            .bimap(5, CloseReason.MESSAGE_TOO_LARGE)
            .bimap(6, CloseReason.INTERNAL_ERROR)
            .bimap(7, CloseReason.INVALID_INBOUND_MESSAGE)
            .bimap(8, CloseReason.ABORTED)
            .bimap(9, CloseReason.LOST_MESSAGES)
            .bimap(10, CloseReason.SERVER_CLOSING)
            .bimap(11, CloseReason.CLOSED_BY_CONTROLLER)
            .bimap(12, CloseReason.FAILED_OVER)
            .build();
    /**
     * Wire codes for update types; the same byte values must be used for reading and writing.
     */
    private static final EnumConverter<SessionPropertiesListener.EventType> UPDATE_TYPE_CONVERTER =
        new EnumConverter.Builder<>(SessionPropertiesListener.EventType.class)
            .bimap(0, SessionPropertiesListener.EventType.UPDATED)
            .bimap(1, SessionPropertiesListener.EventType.RECONNECTED)
            .bimap(2, SessionPropertiesListener.EventType.FAILED_OVER)
            .bimap(3, SessionPropertiesListener.EventType.DISCONNECTED)
            .build();

    private final Serialiser<InternalSessionId> theSessionIdSerialiser;
    private final Serialiser<ConversationId> theConversationIdSerialiser;

    /**
     * Constructor.
     *
     * @param sessionIdSerialiser the {@link InternalSessionId} serialiser.
     * @param conversationIdSerialiser the {@link ConversationIdSerialiser}
     * serialiser.
     */
    public SessionPropertiesEventSerialiser(
        final SessionIdSerialiser sessionIdSerialiser,
        final ConversationIdSerialiser conversationIdSerialiser) {
        theSessionIdSerialiser = sessionIdSerialiser;
        theConversationIdSerialiser = conversationIdSerialiser;
    }

    /**
     * Constructor.
     *
     * @param sessionIdSerialiser the {@link InternalSessionId} serialiser.
     */
    SessionPropertiesEventSerialiser(
        final SessionIdSerialiser sessionIdSerialiser) {
        // With no conversation ID serialiser, no conversation ID is written or read. Both ends
        // must be built the same way.
        this(sessionIdSerialiser, null);
    }

    /**
     * Removes the entries that map to {@code null}. If there are none, the
     * original map is returned; otherwise a new map without them.
     *
     * @param properties the map to remove nulls from.
     * @return a map with no nulls.
     */
    private Map<String, String> removeNullValues(
        final Map<String, String> properties) {
        // Scans first so the common case, a map with no null values, returns the same map with no
        // allocation.
        boolean containsNulls = false;

        // Check for nulls before constructing a new map.
        for (final String value : properties.values()) {
            if (value == null) {
                containsNulls = true;
                break;
            }
        }
        if (containsNulls) {
            // For example, {a=1, b=null} becomes {a=1}. Keys with null values are dropped.
            final Map<String, String> result = new HashMap<>(properties.size());
            for (final Map.Entry<String, String> entry : properties.entrySet()) {
                if (entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
            return result;
        }
        else {
            return properties;
        }
    }

    /**
     * Complete the read of an update event, where the header has already been
     * read.
     *
     * @param in the input stream holding the event in binary format.
     * @param cid the conversation ID, may be <code>null</code>.
     * @param sessionId the session ID.
     * @param eventType the event type.
     * @return the unmarshalled event.
     * @throws IOException if an I/O error occurs
     */
    protected SessionPropertiesEvent completeReadUpdateEvent(
        final InputStream in,
        final ConversationId cid,
        final InternalSessionId sessionId,
        final SessionPropertiesListener.EventType eventType)
        throws IOException {

        // Java evaluates arguments left to right, so the old map is read before the new map,
        // matching writeUpdateMaps.
        return SessionPropertiesEvent.createUpdateEvent(
            cid,
            sessionId,
            eventType,
            readStringMap(in),
            readStringMap(in));
    }

    /**
     * Write the maps for an update event.
     *
     * @param out the stream to write to.
     * @param oldProperties the old properties.
     * @param newProperties the new properties.
     * @throws IOException if there's a problem writing the output stream.
     */
    protected void writeUpdateMaps(
        final OutputStream out,
        final Map<String, String> oldProperties,
        final Map<String, String> newProperties)
        throws IOException {
        // Only the old properties have null values removed; the new properties are written
        // unchanged.
        writeStringMap(out, removeNullValues(oldProperties));
        writeStringMap(out, newProperties);
    }

    @Override
    protected final SessionPropertiesEvent readUnchecked(
        final InputStream in) throws IOException {
        // Read order: optional conversation ID, session ID, event type byte, then the
        // type-specific body. This must mirror write.
        final ConversationId cid;
        if (theConversationIdSerialiser != null) {
            cid = theConversationIdSerialiser.read(in);
        }
        else {
            cid = null;
        }
        final InternalSessionId sessionId = theSessionIdSerialiser.read(in);

        final SessionPropertiesEvent event;
        // Event type codes are 0 for OPEN, 1 for UPDATE and 2 for CLOSE, as written by write.
        final byte eventType = EncodedDataCodec.readByte(in);

        switch (eventType) {
            case 0:
                event = SessionPropertiesEvent.createOpenEvent(
                    cid,
                    sessionId,
                    readStringMap(in));
                break;

            case 1:
                // The update type byte comes before the two property maps.
                event = completeReadUpdateEvent(
                    in,
                    cid,
                    sessionId,
                    UPDATE_TYPE_CONVERTER.fromByte(
                        EncodedDataCodec.readByte(in)));
                break;

            case 2:
                // The close reason byte comes before the property map.
                event = SessionPropertiesEvent.createCloseEvent(
                    cid,
                    sessionId,
                    CLOSE_REASON_CONVERTER.fromByte(
                        EncodedDataCodec.readByte(in)),
                    readStringMap(in));
                break;

            default:
                // Any other event type byte is rejected.
                throw new IOException("Invalid option");
        }

        return event;
    }

    /**
     * Final, so that subclasses vary only the update body, through writeUpdateMaps and
     * completeReadUpdateEvent.
     */
    @Override
    public final void write(
        final OutputStream out,
        final SessionPropertiesEvent value)
        throws IOException{
        if (theConversationIdSerialiser != null) {
            theConversationIdSerialiser.write(out, value.getContext());
        }

        theSessionIdSerialiser.write(out, value.getSessionId());

        switch (value.getType()) {
            case OPEN:
                EncodedDataCodec.writeByte(out, (byte) 0);
                writeStringMap(out, value.getNewProperties());
                break;

            case UPDATE:
                EncodedDataCodec.writeByte(out, (byte) 1);
                EncodedDataCodec.writeByte(out,
                    UPDATE_TYPE_CONVERTER.toByte(value.getUpdateType()));
                writeUpdateMaps(out, value.getOldProperties(), value.getNewProperties());
                break;

            case CLOSE:
                EncodedDataCodec.writeByte(out, (byte) 2);
                EncodedDataCodec.writeByte(out,
                    CLOSE_REASON_CONVERTER.toByte(value.getCloseReason()));
                // A close event's properties are held as old properties.
                writeStringMap(out, value.getOldProperties());
                break;

            default:
                throw new IOException("Invalid event type");
        }
    }
}
