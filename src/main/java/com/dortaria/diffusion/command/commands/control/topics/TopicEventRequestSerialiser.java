/*
 * Encodes a TopicEventRequest as its topic path, one byte for the event type and the originating
 * conversation ID, in that order. A shared static EnumConverter maps the event type to and from
 * its byte, and the injected ConversationIdSerialiser handles the ID. write must emit the fields
 * in exactly the order that readUnchecked consumes them.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link TopicEventRequest}.
 *
 */
@CommandSerialiser(spec="topic-event-request", valueType=TopicEventRequest.class)
public final class TopicEventRequestSerialiser extends AbstractSerialiser<TopicEventRequest> {
    /**
     * Fixed byte codes: 0 stands for NO_SUBSCRIBERS and 1 for HAS_SUBSCRIBERS. Because both
     * directions use this one converter, changing a code changes the wire format for reading and
     * writing at once.
     */
    private static final EnumConverter<TopicEventRequest.TopicEventType> TOPIC_EVENT_TYPE_CONVERTER =
            new EnumConverter.Builder<>(TopicEventRequest.TopicEventType.class).
                    bimap((byte) 0, TopicEventRequest.TopicEventType.NO_SUBSCRIBERS).
                    bimap((byte) 1, TopicEventRequest.TopicEventType.HAS_SUBSCRIBERS).
                    build();
    private final ConversationIdSerialiser conversationIDSerialiser;

    /**
     * Constructor.
     *
     */
    public TopicEventRequestSerialiser(ConversationIdSerialiser conversationIDSerialiser) {
        this.conversationIDSerialiser = conversationIDSerialiser;
    }

    @Override
    protected TopicEventRequest readUnchecked(InputStream stream) throws IOException {
        String topicPath = EncodedDataCodec.readString(stream);
        TopicEventRequest.TopicEventType eventType =
                TOPIC_EVENT_TYPE_CONVERTER.fromByte(EncodedDataCodec.readByte(stream));
        ConversationId conversationId = conversationIDSerialiser.read(stream);
        // The ID read last becomes the request's context through the three-argument constructor,
        // and write later fetches it back with getContext.
        return new TopicEventRequest(topicPath, eventType, conversationId);
    }

    @Override
    public void write(OutputStream stream, TopicEventRequest request) throws IOException {
        EncodedDataCodec.writeString(stream, request.getTopicPath());
        EncodedDataCodec.writeByte(stream, TOPIC_EVENT_TYPE_CONVERTER.toByte(request.getEventType()));
        conversationIDSerialiser.write(stream, request.getContext());
    }
}
