package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicType;

import java.util.Map;

/**
 * Details about a topic.
 *
 */
@Deprecated
public interface TopicDetails {

    /**
     * The attributes of a topic that are common to all topic types.
     */
    public interface Attributes {

        /**
         * @return user defined properties
         */
        Map<String, String> getProperties();

        /**
         * @return arbitrary user defined reference data
         */
        String getReference();

        /**
         * @return {@code true} if the Diffusion server is to take care of clearing down content when the last
         * subscriber on the topic unsubscribes, otherwise {@code false}
         */
        boolean tidiesOnUnsubscribe();
    }

    /**
     * @return the attributes of the topic, or {@code null} if the level is {@link Level#BASIC}
     */
    Attributes getAttributes();

    /**
     * @return the level of the topic
     */
    Level getLevel();

    /**
     * @return the type of the topic
     */
    TopicType getType();

    /**
     * Possible levels of detail. Topic details can be specified at different levels.
     */
    enum Level {

        /**
         * Only the topic name specified.
         */
        BASIC,

        /**
         * Basic information with payload schema information for validation.
         */
        @Deprecated
        SCHEMA,

        /**
         * Full information including detailed topic type attributes.
         */
        FULL
    }
}
