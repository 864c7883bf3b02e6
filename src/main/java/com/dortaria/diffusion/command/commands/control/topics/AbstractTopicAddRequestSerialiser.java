/*
 * Encodes a TopicAddRequest as its topic path string followed by the topic specification, which
 * the serialiser given to the constructor writes, and decodes them in the same order. Both methods
 * are final, so subclasses can only choose the specification serialiser.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstract serialiser for {@link TopicAddRequest}.
 */
abstract class AbstractTopicAddRequestSerialiser extends AbstractSerialiser<TopicAddRequest> {
    private final Serialiser<TopicSpecification> theTopicSpecificationSerialiser;

    /**
     * Constructor.
     *
     * @param topicSpecificationSerialiser the serialiser to use to read the topic specification
     */
    AbstractTopicAddRequestSerialiser(
            Serialiser<TopicSpecification> topicSpecificationSerialiser) {
        theTopicSpecificationSerialiser = topicSpecificationSerialiser;
    }

    @Override
    protected final TopicAddRequest readUnchecked(InputStream stream)
            throws IOException {
        String topicPath =
                EncodedDataCodec.readString(stream);

        // Must come after the path, matching the order in write.
        TopicSpecification topicSpec = theTopicSpecificationSerialiser.read(stream);

        return new TopicAddRequest(topicPath, topicSpec);
    }

    @Override
    public final void write(OutputStream stream, TopicAddRequest value)
            throws IOException {
        EncodedDataCodec.writeString(stream, value.getTopicPath());

        theTopicSpecificationSerialiser.write(stream, value.getTopicSpecification());
    }
}
