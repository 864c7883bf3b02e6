package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser of a {@link SessionPropertiesEventBatch} for protocol 15: the conversation id, then
 * the events, each in the form of {@link SessionPropertiesEventSerialiser} or, for a later
 * protocol, of a subclass of it.
 */
@CommandSerialiser(spec = "protocol15-session-properties-event-batch", valueType = SessionPropertiesEventBatch.class)
public class Protocol15SessionPropertiesEventBatchSerialiser extends AbstractSerialiser<SessionPropertiesEventBatch> {

    private final ConversationIdSerialiser conversationIdSerialiser;
    private final SessionPropertiesEventSerialiser eventSerialiser;

    /**
     * Constructor.
     *
     * @param conversationIdSerialiser the serialiser of conversation ids
     * @param eventSerialiser the serialiser of each event
     */
    public Protocol15SessionPropertiesEventBatchSerialiser(
        ConversationIdSerialiser conversationIdSerialiser,
        SessionPropertiesEventSerialiser eventSerialiser) {
        this.conversationIdSerialiser = conversationIdSerialiser;
        this.eventSerialiser = eventSerialiser;
    }

    @Override
    protected SessionPropertiesEventBatch readUnchecked(InputStream in) throws IOException {
        return new SessionPropertiesEventBatch(
            conversationIdSerialiser.read(in),
            readList(in, eventSerialiser));
    }

    @Override
    public void write(OutputStream out, SessionPropertiesEventBatch value) throws IOException {
        conversationIdSerialiser.write(out, value.getContext());
        writeCollection(out, eventSerialiser, value.getEvents());
    }
}
