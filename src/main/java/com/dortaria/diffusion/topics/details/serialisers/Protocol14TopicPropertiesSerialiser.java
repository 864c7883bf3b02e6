/*
 * Gives protocol 14 its table of topic property key codes and hands it to the shared properties
 * serialiser that reads and writes them.
 */
package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.topics.details.TopicProperties;

/**
 * Topic properties as protocol 14 carries them: the keys it knows, each by its code; the others are
 * left out.
 */
final class Protocol14TopicPropertiesSerialiser extends AbstractTopicPropertiesSerialiser {

    /**
     * Keeps codes 1 to 6 as protocol 12 has them and adds 7 to 12 for six more keys, so a key
     * keeps its code across protocols; compression and priority have no code here.
     */
    private static final EnumConverter<TopicProperties.Key> KEYS =
        new EnumConverter.Builder<>(TopicProperties.Key.class)
            .bimap(1, TopicProperties.Key.PUBLISH_VALUES_ONLY)
            .bimap(2, TopicProperties.Key.VALIDATE_VALUES)
            .bimap(3, TopicProperties.Key.TIME_SERIES_EVENT_VALUE_TYPE)
            .bimap(4, TopicProperties.Key.TIME_SERIES_RETAINED_RANGE)
            .bimap(5, TopicProperties.Key.TIME_SERIES_SUBSCRIPTION_RANGE)
            .bimap(6, TopicProperties.Key.SCHEMA)
            .bimap(7, TopicProperties.Key.DONT_RETAIN_VALUE)
            .bimap(8, TopicProperties.Key.PERSISTENT)
            .bimap(9, TopicProperties.Key.REMOVAL)
            .bimap(10, TopicProperties.Key._CREATOR)
            .bimap(11, TopicProperties.Key.CONFLATION)
            .bimap(12, TopicProperties.Key.OWNER)
            .unmapped(TopicProperties.Key.COMPRESSION)
            .unmapped(TopicProperties.Key.PRIORITY)
            .build();

    /**
     * Package-private, so it is built only from within this package.
     */
    Protocol14TopicPropertiesSerialiser() {
        super(KEYS);
    }
}
