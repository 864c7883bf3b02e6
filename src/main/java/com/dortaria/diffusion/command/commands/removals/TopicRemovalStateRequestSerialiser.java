/*
 * Writes a TopicRemovalStateRequest as a single 32-bit topic ID under the
 * "topic-removal-state-request" spec, and reads one back by wrapping the decoded integer in a new
 * request.
 */
package com.dortaria.diffusion.command.commands.removals;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link Serialiser} for {@link TopicRemovalStateRequest}.
 */
@CommandSerialiser(spec="topic-removal-state-request", valueType=TopicRemovalStateRequest.class)
public final class TopicRemovalStateRequestSerialiser extends AbstractSerialiser<TopicRemovalStateRequest> {

    /**
     * Constructor.
     */
    public TopicRemovalStateRequestSerialiser() {

        super();
    }

    @Override
    protected TopicRemovalStateRequest readUnchecked(InputStream stream) throws IOException {

        // The entire payload is this one integer; nothing else is read for the request.
        final int topicId = EncodedDataCodec.readInt32(stream);
        return new TopicRemovalStateRequest(topicId);
    }

    @Override
    public void write(OutputStream stream, TopicRemovalStateRequest value) throws IOException {

        // Mirror of readUnchecked: only the topic ID goes on the wire.
        EncodedDataCodec.writeInt32(stream, value.getTopicId());
    }
}
