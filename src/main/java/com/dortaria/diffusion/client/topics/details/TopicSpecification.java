package com.dortaria.diffusion.client.topics.details;

import java.util.Map;

/**
 * Topic Specification creation.
 *
 */
public interface TopicSpecification {

    /**
     * A property which represents whether a topic is persistent.
     */
    String PERSISTENT = "PERSISTENT";

    /**
     * A property which represents whether a topic validates values.
     */
    String VALIDATE_VALUES = "VALIDATE_VALUES";

    /**
     * A property which represents whether a topic is a publish-values-only topic.
     */
    String PUBLISH_VALUES_ONLY = "PUBLISH_VALUES_ONLY";

    /**
     * A property which represents whether a topic metadata (type, publishers etc.) should be removed when the topic no
     * longer has any subscribers.
     */
    String TIDY_ON_UNSUBSCRIBE = "TIDY_ON_UNSUBSCRIBE";

    /**
     * A property which represents whether a topic should retain only the latest value.
     */
    String DONT_RETAIN_VALUE = "DONT_RETAIN_VALUE";

    /**
     * A property which represents the master topic of a slave topic.
     */
    @Deprecated
    String SLAVE_MASTER_TOPIC = "SLAVE_MASTER_TOPIC";

    /**
     * A property which represents the owning topic of a topic.
     */
    String OWNER = "OWNER";

    /**
     * A property which represents the priority of a topic.
     */
    String PRIORITY = "PRIORITY";

    /**
     * A property which represents the JSON Schema for a JSON value topic.
     */
    String SCHEMA = "SCHEMA";

    /**
     * A property which represents the compression level for the topic.
     */
    String COMPRESSION = "COMPRESSION";

    /**
     * A property which represents the REMOVE instruction for a topic.
     * Applicable when the property exists as a delta in properties.
     */
    String REMOVAL = "REMOVAL";

    /**
     * A property which represents the conflation interval of a topic.
     */
    String CONFLATION = "CONFLATION";

    /**
     * A property which represents the time series event value type.
     */
    String TIME_SERIES_EVENT_VALUE_TYPE = "TIME_SERIES_EVENT_VALUE_TYPE";

    /**
     * A property which represents the time series range of retained events.
     */
    String TIME_SERIES_RETAINED_RANGE = "TIME_SERIES_RETAINED_RANGE";

    /**
     * A property which represents the time series subscription range.
     */
    String TIME_SERIES_SUBSCRIPTION_RANGE = "TIME_SERIES_SUBSCRIPTION_RANGE";

    /**
     * @return the type of topic
     */
    TopicType getType();

    /**
     * Returns the properties defining this topic specification.
     *
     * @return an unmodifiable map of properties
     */
    Map<String, String> getProperties();

    /**
     * Returns a new topic specification with the additional properties applied.
     *
     * @param other map of values describing TopicSpecification properties.
     *  may not be {@code null}.
     *
     * @return a new topic specification with the additional properties applied.
     *
     * @throws IllegalArgumentException if a key is not for a defined property, or a
     *      specified property is not valid for this topic type.
     *
     */
    TopicSpecification withProperties(Map<String, String> other) throws IllegalArgumentException;

    /**
     * Returns the new topic specification with the additional property applied.
     *
     * @param specificationName the specification to add
     * @param value the value to use for that property or {@code null} if
     *      the property should be removed
     *
     * @return the new topic specification with the additional property applied
     *
     * @throws IllegalArgumentException if {@code specificationName} is not a defined
     *      property, or the specification is not valid with this topic type.
     *
     */
    TopicSpecification withProperty(String specificationName, String value)
        throws IllegalArgumentException;

    /**
     * Returns the new topic specification without the given properties.
     *
     * @param propertyName the specifications to unset
     *
     * @return the new topic specification without the given properties
     */
    TopicSpecification withoutProperties(String... propertyName);
}
