/*
 * Converts a TopicNotificationEvent to and from four fields in order: conversation id, topic path
 * string, event type byte and topic specification. The event type goes through the shared
 * InternalNotificationEvent.TYPE_CONVERTER. The id and specification serialisers come from the
 * subclass constructor. Read and write are final, so every subclass shares this layout.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstract serialiser for {@link TopicNotificationEvent}.
 */
abstract class AbstractTopicNotificationEventSerialiser extends AbstractSerialiser<TopicNotificationEvent> {

    private final ConversationIdSerialiser conversationIdSerialiser;
    private final Serialiser<TopicSpecification> topicSpecificationSerialiser;

    /**
     * Constructor.
     *
     * @param conversationIdSerialiser the serialiser to use to read the conversation id
     * @param topicSpecificationSerialiser the serialiser to use to read the topic specification
     */
    AbstractTopicNotificationEventSerialiser(
            ConversationIdSerialiser conversationIdSerialiser,
            Serialiser<TopicSpecification> topicSpecificationSerialiser) {

        this.conversationIdSerialiser = conversationIdSerialiser;
        this.topicSpecificationSerialiser = topicSpecificationSerialiser;
    }

    @Override
    protected final TopicNotificationEvent readUnchecked(InputStream stream) throws IOException {
        // Java evaluates constructor arguments left to right, so the reads below consume the
        // stream in the same order write produced it; reordering the arguments would change the
        // expected wire format.
        return new TopicNotificationEvent(
                conversationIdSerialiser.read(stream),
                EncodedDataCodec.readString(stream),
                InternalNotificationEvent.TYPE_CONVERTER.fromByte(EncodedDataCodec.readByte(stream)),
                topicSpecificationSerialiser.read(stream));
    }

    @Override
    public final void write(OutputStream stream, TopicNotificationEvent value) throws IOException {
        conversationIdSerialiser.write(stream, value.getCid());
        EncodedDataCodec.writeString(stream, value.getTopicPath());
        // One byte per event type, produced by the same converter that read uses.
        EncodedDataCodec.writeByte(stream,
                InternalNotificationEvent.TYPE_CONVERTER.toByte(value.getEventType()));
        topicSpecificationSerialiser.write(stream, value.getTopicSpecification());
    }
}
