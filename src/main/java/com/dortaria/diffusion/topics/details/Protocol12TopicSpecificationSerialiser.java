package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.impl.TopicTypeCodes;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

/**
 * A topic specification as protocol 12 carries it: the type's code, then the properties.
 */
@CommandSerialiser(spec = "protocol12-topic-specification", valueType = TopicSpecification.class)
public final class Protocol12TopicSpecificationSerialiser extends AbstractTopicSpecificationSerialiser {

    public Protocol12TopicSpecificationSerialiser() {
        super(TopicTypeCodes.TOPIC_TYPES.converter());
    }
}
