/*
 * Topic details whose type is a universal topic type, listed in the shared TOPIC_TYPES set. That
 * set includes UNKNOWN_TOPIC_TYPE but not ROUTING or SLAVE.
 */
package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicType;

import java.util.EnumSet;

/**
 * Details of a topic of one of the universal topic types.
 */
public interface UniversalTopicDetails extends TopicDetails {
    interface Attributes extends TopicDetails.Attributes {}
    final EnumSet< TopicType > TOPIC_TYPES
        = EnumSet.of(
            TopicType.BINARY,
            TopicType.DOUBLE,
            TopicType.INT64,
            TopicType.JSON,
            TopicType.STRING,
            TopicType.TIME_SERIES,
            TopicType.RECORD_V2,
            TopicType.UNKNOWN_TOPIC_TYPE);
    /**
     * {@inheritDoc}
     */
    @Override
    TopicType getType();
}
