package com.dortaria.diffusion.client.topics.details.impl;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;

/**
 * The codes and names of topic types {@code TopicType}.
 * <p>
 * These definitions must match what is found on the server.
 *
 */
public enum TopicTypeCodes {

    /**
     * Defines the codes for the different topic types, mapping codes unrecognised by the client
     * to {@code UNKNOWN_TOPIC_TYPE}.
     */
    TOPIC_TYPES(allCodes().unmapped(TopicType.UNKNOWN_TOPIC_TYPE)),
    /**
     * Same as {@code TOPIC_TYPES} but without a mapping for unrecognised type codes.
     */
    TOPIC_TYPES_WITH_UNKNOWN_CODE(allCodes());

    /**
     * {@code Stateless} topic selector.
     * <P>
     * Does not refer to a {@code TopicType}.
     */
    public static final byte STATELESS = 1;

    /**
     * Built once per constant from its builder, then only read through converter().
     */
    private EnumConverter<TopicType> converter;

    /**
     * TOPIC_TYPES maps unrecognised codes to UNKNOWN_TOPIC_TYPE. TOPIC_TYPES_WITH_UNKNOWN_CODE has
     * no such fallback.
     */
    TopicTypeCodes(EnumConverter.Builder<TopicType> builder) {
        this.converter = builder.build();
    }

    public EnumConverter<TopicType> converter() {
        return converter;
    }

    /**
     * Each call returns a new builder, so unmapped() applied for TOPIC_TYPES cannot affect the
     * other constant. Code 21 is bound explicitly, so UNKNOWN_TOPIC_TYPE has a code in both
     * converters.
     */
    private static EnumConverter.Builder<TopicType> allCodes() {
        return new EnumConverter.Builder<>(TopicType.class)
            .bimap((byte) 7, TopicType.SLAVE)
            .bimap((byte) 12, TopicType.ROUTING)
            .bimap((byte) 14, TopicType.BINARY)
            .bimap((byte) 15, TopicType.JSON)
            .bimap((byte) 16, TopicType.TIME_SERIES)
            .bimap((byte) 17, TopicType.STRING)
            .bimap((byte) 18, TopicType.INT64)
            .bimap((byte) 19, TopicType.DOUBLE)
            .bimap((byte) 20, TopicType.RECORD_V2)
            .bimap((byte) 21, TopicType.UNKNOWN_TOPIC_TYPE);
    }
}
