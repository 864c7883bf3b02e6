package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.BooleanSerialiser;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;
import com.dortaria.diffusion.topics.details.TopicDetails;
import com.dortaria.diffusion.topics.details.UniversalTopicDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages the mappings from topic type to the corresponding sub-serialiser.
 *
 */
final class TopicDetailsSubSerialisers {

    /**
     * Map from topic type to topic details sub-serialiser.
     */
    private final Map<TopicType, Serialiser<? extends TopicDetails>>
        theSerialisers =
            new HashMap<TopicType, Serialiser<? extends TopicDetails>>();

    /**
     * Map from topic type to topic details sub-serialiser (for legacy topic type codes).
     */
    private final Map<Byte, Serialiser<? extends TopicDetails>>
        theLegacySerialisers =
            new HashMap<Byte, Serialiser<? extends TopicDetails>>();


    /**
     * Create an instance.
     *
     * @param topicPropertiesSerialiser a serialiser for topic properties
     */
    TopicDetailsSubSerialisers(
        AbstractTopicPropertiesSerialiser topicPropertiesSerialiser) {
        // A single BooleanSerialiser is shared by every sub-serialiser built here.
        BooleanSerialiser booleanSerialiser = new BooleanSerialiser();

        theSerialisers.put(
            TopicType.ROUTING,
            new RoutingTopicDetailsSubSerialiser(
                topicPropertiesSerialiser,
                booleanSerialiser));
        theSerialisers.put(
            TopicType.SLAVE,
            new SlaveTopicDetailsSubSerialiser(
                topicPropertiesSerialiser,
                booleanSerialiser));

        // These entries are added after ROUTING and SLAVE, so if TOPIC_TYPES holds either of them,
        // this put replaces the earlier entry.
        for (TopicType topicType : UniversalTopicDetails.TOPIC_TYPES) {
            theSerialisers.put(
                topicType,
                new UniversalTopicDetailsSubSerialiser(
                    topicType,
                    topicPropertiesSerialiser,
                    booleanSerialiser));
        }

        // Legacy topic type codes
        theLegacySerialisers.put(
            (byte) 1,
            new LegacyTopicDetailsSubSerialiser(
                (byte) 1,
                topicPropertiesSerialiser,
                booleanSerialiser));
        // Legacy keys are raw wire codes. This table is consulted only on read, and only when the
        // converter yields UNKNOWN_TOPIC_TYPE.
        theLegacySerialisers.put(
            (byte) 3,
            new LegacyTopicDetailsSubSerialiser(
                (byte) 3,
                topicPropertiesSerialiser,
                booleanSerialiser));
        theLegacySerialisers.put(
            (byte) 4,
            new LegacyTopicDetailsSubSerialiser(
                (byte) 4,
                topicPropertiesSerialiser,
                booleanSerialiser));
    }

    /**
     * Get the sub-serialiser for a particular legacy topic type.
     *
     * @param legacyType the topic type to get the sub-serialiser for
     *
     * @return a sub-serialiser for the given type
     */
    public Serialiser<InternalTopicDetails> getLegacySubSerialiser(byte legacyType) {
        // Unchecked cast. Returns null for any code other than 1, 3 or 4, which the caller reports
        // as unsupported.
        return
            (Serialiser<InternalTopicDetails>)theLegacySerialisers.get(legacyType);
    }

    /**
     * Get the sub-serialiser for a particular topic type.
     *
     * @param type the topic type to get the sub-serialiser for
     *
     * @return a sub-serialiser for the given type
     */
    public Serialiser<InternalTopicDetails> getSubSerialiser(TopicType type) {
        // Unchecked cast. Returns null for a type that is neither ROUTING, SLAVE nor in
        // UniversalTopicDetails.TOPIC_TYPES.
        return (Serialiser<InternalTopicDetails>)theSerialisers.get(type);
    }
}
