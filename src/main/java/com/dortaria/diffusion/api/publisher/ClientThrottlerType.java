package com.dortaria.diffusion.api.publisher;

import java.util.HashMap;
import java.util.Map;

/**
 * The type of client throttle.
 *
 */
@Deprecated
public enum ClientThrottlerType {
    /**
     * Specifies a maximum number of messages per second to the client.
     */
    MESSAGES_PER_SECOND,
    /**
     * Specifies a maximum number of bytes per second to the client.
     */
    BYTES_PER_SECOND,
    /**
     * Specifies a delay between each message being sent to the client.
     */
    MESSAGE_INTERVAL,
    /**
     * Specifies a low and high watermark to keep the output buffer between.
     */
    BUFFER_INTERVAL;

    /**
     * Written only in the static block, so after class initialisation lookups only read this map.
     */
    private static final Map<String, ClientThrottlerType> STRING_TO_ENUM =
        new HashMap<String, ClientThrottlerType>();

    static {
        // Initialise STRING_TO_ENUM Map so that we can
        // lookup by either String or a lowercase version.
        for (final ClientThrottlerType value : values()) {
            STRING_TO_ENUM.put(value.toString(), value);
            // Each constant is stored under its exact name and its lower-case name, e.g.
            // "BYTES_PER_SECOND" and "bytes_per_second". Mixed case such as "Bytes_Per_Second"
            // matches neither.
            STRING_TO_ENUM.put(value.toString().toLowerCase(), value);
        }
    }

    /**
     * Method for constructing ClientThrottlerType object from the string.
     *
     * @param s the string representation.
     * @return the constructed ClientThrottlerType object.
     */
    public static ClientThrottlerType fromString(final String s) {
        // Returns null for an unknown string and for null, since no null key is ever stored.
        return STRING_TO_ENUM.get(s);
    }
}
