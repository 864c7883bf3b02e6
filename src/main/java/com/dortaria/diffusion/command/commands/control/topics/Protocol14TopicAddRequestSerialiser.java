package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.topics.details.Protocol14TopicSpecificationSerialiser;

/**
 * Serialiser of {@link TopicAddRequest} for protocol 14, whose topic types the specification
 * serialiser of protocol 14 encodes.
 */
@CommandSerialiser(spec = "protocol14-topic-add-request", valueType = TopicAddRequest.class)
public final class Protocol14TopicAddRequestSerialiser extends AbstractTopicAddRequestSerialiser {

    /**
     * Constructor.
     *
     * @param topicSpecificationSerialiser the serialiser of the topic specification
     */
    public Protocol14TopicAddRequestSerialiser(Protocol14TopicSpecificationSerialiser topicSpecificationSerialiser) {
        super(topicSpecificationSerialiser);
    }
}
