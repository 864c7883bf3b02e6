/*
 * Encodes a descendant topic event as conversation ID, topic path string and a one-byte
 * notification type, and decodes it in that same order. The conversation ID goes through the
 * injected serialiser and the type through the converter held by the internal notification event
 * interface, so both sides must use the same mapping.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * TopicDescendantEvent custom serialiser.
 */
@CommandSerialiser(
        spec = "topic-descendant-event",
        valueType = TopicDescendantEvent.class)
public final class TopicDescendantEventSerialiser extends AbstractSerialiser<TopicDescendantEvent> {

    private final ConversationIdSerialiser conversationIdSerialiser;

    /**
     * Constructor.
     *
     * @param conversationIdSerialiser conversation id serialiser
     */
    public TopicDescendantEventSerialiser(
            ConversationIdSerialiser conversationIdSerialiser) {

        this.conversationIdSerialiser = conversationIdSerialiser;
    }

    @Override
    protected TopicDescendantEvent readUnchecked(InputStream in) throws IOException {
        // Java evaluates constructor arguments left to right, so the stream is read as
        // conversation ID, then path, then type, matching write.
        return new TopicDescendantEvent(
                conversationIdSerialiser.read(in),
                EncodedDataCodec.readString(in),
                InternalNotificationEvent.TYPE_CONVERTER.fromByte(EncodedDataCodec.readByte(in)));
    }

    @Override
    public void write(OutputStream out, TopicDescendantEvent event) throws IOException {
        conversationIdSerialiser.write(out, event.getCid());
        EncodedDataCodec.writeString(out, event.getTopicPath());
        EncodedDataCodec.writeByte(out, InternalNotificationEvent.TYPE_CONVERTER.toByte(event.getEventType()));
    }
}
