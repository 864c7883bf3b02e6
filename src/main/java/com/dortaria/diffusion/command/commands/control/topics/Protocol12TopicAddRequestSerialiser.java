package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.topics.details.Protocol12TopicSpecificationSerialiser;

/**
 * Serialiser of {@link TopicAddRequest} for protocol 12, whose topic types the specification
 * serialiser of protocol 12 encodes.
 */
@CommandSerialiser(spec = "protocol12-topic-add-request", valueType = TopicAddRequest.class)
public final class Protocol12TopicAddRequestSerialiser extends AbstractTopicAddRequestSerialiser {

    /**
     * Constructor.
     *
     * @param topicSpecificationSerialiser the serialiser of the topic specification
     */
    public Protocol12TopicAddRequestSerialiser(Protocol12TopicSpecificationSerialiser topicSpecificationSerialiser) {
        super(topicSpecificationSerialiser);
    }
}
