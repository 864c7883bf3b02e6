/*
 * Gives protocol 5 its table of topic property key codes and hands it to the shared properties
 * serialiser that reads and writes them.
 */
package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.topics.details.TopicProperties;

/**
 * Topic properties as protocol 5 carries them: the keys it knows, each by its code; the others are
 * left out.
 */
final class Protocol5TopicPropertiesSerialiser extends AbstractTopicPropertiesSerialiser {

    /**
     * Only publish-values-only and validate-values have codes, 1 and 2, the same codes the
     * protocol 12 and 14 tables give them; each later key is listed as having no code in this
     * protocol.
     */
    private static final EnumConverter<TopicProperties.Key> KEYS =
        new EnumConverter.Builder<>(TopicProperties.Key.class)
            .bimap(1, TopicProperties.Key.PUBLISH_VALUES_ONLY)
            .bimap(2, TopicProperties.Key.VALIDATE_VALUES)
            .unmapped(TopicProperties.Key.TIME_SERIES_EVENT_VALUE_TYPE)
            .unmapped(TopicProperties.Key.TIME_SERIES_RETAINED_RANGE)
            .unmapped(TopicProperties.Key.TIME_SERIES_SUBSCRIPTION_RANGE)
            .unmapped(TopicProperties.Key.SCHEMA)
            .unmapped(TopicProperties.Key.DONT_RETAIN_VALUE)
            .unmapped(TopicProperties.Key.PERSISTENT)
            .unmapped(TopicProperties.Key.REMOVAL)
            .unmapped(TopicProperties.Key._CREATOR)
            .unmapped(TopicProperties.Key.CONFLATION)
            .unmapped(TopicProperties.Key.OWNER)
            .unmapped(TopicProperties.Key.COMPRESSION)
            .unmapped(TopicProperties.Key.PRIORITY)
            .build();

    /**
     * Package-private, so it is built only from within this package.
     */
    Protocol5TopicPropertiesSerialiser() {
        super(KEYS);
    }
}
