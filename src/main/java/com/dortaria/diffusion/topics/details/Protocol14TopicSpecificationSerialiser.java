package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.impl.TopicTypeCodes;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

/**
 * A topic specification as protocol 14 carries it: the type's code, then the properties.
 */
@CommandSerialiser(spec = "protocol14-topic-specification", valueType = TopicSpecification.class)
public final class Protocol14TopicSpecificationSerialiser extends AbstractTopicSpecificationSerialiser {

    public Protocol14TopicSpecificationSerialiser() {
        super(TopicTypeCodes.TOPIC_TYPES_WITH_UNKNOWN_CODE.converter());
    }
}
