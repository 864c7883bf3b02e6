package com.dortaria.diffusion.client.topics.details;

/**
 * Indicates the type of a particular topic.
 *
 */
public enum TopicType {
    /**
     * Wire codes are assigned explicitly in TopicTypeCodes, not by ordinal, so declaration order
     * does not change the encoding. It does set EnumSet iteration order.
     */
    @Deprecated
    SLAVE,

    /**
     * Indicates the topic is a routing topic.
     *
     */
    ROUTING,

    /**
     * Indicates the topic is a topic that supports a JSON valued stream.
     */
    JSON,

    /**
     * Indicates the topic is a topic that supports a binary data delta stream.
     */
    BINARY,

    /**
     * Indicates the topic is a topic that supports a record delta stream.
     */
    RECORD_V2,

    /**
     * Indicates the topic is a topic that supports a double valued stream.
     */
    DOUBLE,

    /**
     * Indicates the topic is a topic that supports a int64 valued stream.
     */
    INT64,

    /**
     * Indicates the topic is a topic that supports a string valued stream.
     */
    STRING,

    /**
     * Indicates the topic is a topic that supports a time series stream.
     *
     */
    TIME_SERIES,

    /**
     * Indicates a client does not understand more recent type addition made to the
     * server.
     */
    UNKNOWN_TOPIC_TYPE
}
