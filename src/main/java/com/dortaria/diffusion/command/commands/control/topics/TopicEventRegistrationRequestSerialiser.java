/*
 * Converts a TopicEventRegistrationRequest to and from a byte stream as a topic path string
 * followed by a conversation ID, with the ID encoded by the injected ConversationIdSerialiser.
 * readUnchecked and write must handle the two fields in the same order, because nothing on the
 * wire marks where one ends and the next begins.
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
 * Serialiser for {@link com.dortaria.diffusion.command.commands.control.topics.TopicEventRegistrationRequest}.
 */
@CommandSerialiser(spec="topic-event-registration-request", valueType=TopicEventRegistrationRequest.class)
public final class TopicEventRegistrationRequestSerialiser
extends AbstractSerialiser<TopicEventRegistrationRequest> {
    private final ConversationIdSerialiser cSerialiser;

    /**
     * Constructor.
     *
     * @param cSerialiser
     *            serialiser for conversation IDs
     */
    public TopicEventRegistrationRequestSerialiser(ConversationIdSerialiser cSerialiser) {
        this.cSerialiser = cSerialiser;
    }

    @Override
    protected TopicEventRegistrationRequest readUnchecked(InputStream stream) throws IOException {
        String topicPath = EncodedDataCodec.readString(stream);
        ConversationId id = cSerialiser.read(stream);
        // The constructor takes the ID first and the path second, which is the reverse of the wire
        // order, so the fields are read into locals in wire order and then passed in constructor
        // order.
        return new TopicEventRegistrationRequest(id, topicPath);
    }

    @Override
    public void write(OutputStream stream, TopicEventRegistrationRequest request) throws IOException {
        EncodedDataCodec.writeString(stream, request.getTopicPath());
        cSerialiser.write(stream, request.getConversationId());
    }
}
