/*
 * Serialises a TopicNotificationSelection as its conversation ID, written by the injected
 * ConversationIdSerialiser, followed by the selector expression string. Unlike the topic event
 * serialisers, this one puts the ID first, so readUnchecked and write must keep that order between
 * themselves.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link TopicNotificationSelection}.
 *
 */
@CommandSerialiser(spec="topic-notification-selection", valueType=TopicNotificationSelection.class)
public class TopicNotificationSelectionSerialiser
extends AbstractSerialiser<TopicNotificationSelection> {
    private final ConversationIdSerialiser conversationIdSerialiser;

    /**
     * Constructor.
     *
     */
    public TopicNotificationSelectionSerialiser(ConversationIdSerialiser conversationIdSerialiser) {
        this.conversationIdSerialiser = conversationIdSerialiser;
    }

    @Override
    protected TopicNotificationSelection readUnchecked(InputStream stream) throws IOException {
        // The ID must be read before the string because write puts it first. Swapping these two
        // reads would misparse the stream.
        ConversationId cid = conversationIdSerialiser.read(stream);
        String selectorExpression = EncodedDataCodec.readString(stream);
        return new TopicNotificationSelection(cid, selectorExpression);
    }

    @Override
    public void write(OutputStream stream, TopicNotificationSelection value) throws IOException {
        conversationIdSerialiser.write(stream, value.getConversationId());
        EncodedDataCodec.writeString(stream, value.getSelectorExpression());
    }
}
