package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;

/**
 * Serialiser of a {@link SessionPropertiesEventBatch} for protocol 16: like protocol 15, with each
 * event in the form of {@link Protocol16SessionPropertiesEventSerialiser}.
 */
@CommandSerialiser(spec = "protocol16-session-properties-event-batch", valueType = SessionPropertiesEventBatch.class)
public final class Protocol16SessionPropertiesEventBatchSerialiser extends Protocol15SessionPropertiesEventBatchSerialiser {

    /**
     * Constructor.
     *
     * @param conversationIdSerialiser the serialiser of conversation ids
     * @param eventSerialiser the serialiser of each event
     */
    public Protocol16SessionPropertiesEventBatchSerialiser(
        ConversationIdSerialiser conversationIdSerialiser,
        Protocol16SessionPropertiesEventSerialiser eventSerialiser) {
        super(conversationIdSerialiser, eventSerialiser);
    }
}
