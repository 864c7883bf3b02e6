package com.dortaria.diffusion.comms.connection;

/**
 * Enumeration of supported protocol versions.
 * Byte values are looked up by their offset from version 9.
 *
 */
public enum ProtocolVersion {

    /** Unknown earlier version */
    UNKNOWN_EARLY_VERSION(0),
    /** Oldest version supported */
    PROTOCOL_9_VERSION(9),
    PROTOCOL_10_VERSION(10),
    PROTOCOL_11_VERSION(11),
    PROTOCOL_12_VERSION(12),
    PROTOCOL_13_VERSION(13),
    PROTOCOL_14_VERSION(14),
    PROTOCOL_15_VERSION(15),
    PROTOCOL_16_VERSION(16),
    PROTOCOL_17_VERSION(17),
    /** Unknown later version */
    UNKNOWN_LATER_VERSION(127);

    /** The current version of the protocol */
    public static final ProtocolVersion CURRENT_VERSION = PROTOCOL_17_VERSION;

    /**
     * Indexed by version minus 9. The entries must stay contiguous and in order, and a new version
     * must be appended here as well as becoming CURRENT_VERSION.
     */
    private static final ProtocolVersion[] FROM_OFFSET_BYTE = {
        PROTOCOL_9_VERSION,
        PROTOCOL_10_VERSION,
        PROTOCOL_11_VERSION,
        PROTOCOL_12_VERSION,
        PROTOCOL_13_VERSION,
        PROTOCOL_14_VERSION,
        PROTOCOL_15_VERSION,
        PROTOCOL_16_VERSION,
        CURRENT_VERSION
    };


    private byte value;

    /**
     * Construct the enumeration member with the protocol version.
     *
     * @param version the version
     */
    ProtocolVersion(int version) {
        this.value = (byte) version;
    }

    /**
     * Convert a number expressed in ASCII into a {@link ProtocolVersion}.
     *
     * @param ascii the ASCII representation of the version
     * @return the {@link ProtocolVersion}
     */
    public static final ProtocolVersion fromASCII(String ascii) {
        // Byte.parseByte throws NumberFormatException for text that is not a number in the range
        // -128 to 127, for example "200".
        return fromByte(Byte.parseByte(ascii));
    }

    /**
     * Convert a byte into a {@link ProtocolVersion}.
     *
     * @param versionByte the byte
     * @return the {@link ProtocolVersion}
     */
    public static final ProtocolVersion fromByte(byte versionByte) {
        // The mask reads the byte as 0 to 255. For example, 12 gives index 3, which is
        // PROTOCOL_12_VERSION. Bytes 0 to 8 are early, and 18 or more, including negative bytes,
        // are later.
        int v = (versionByte & 0xff) - PROTOCOL_9_VERSION.value;
        if (v < 0) {
            return UNKNOWN_EARLY_VERSION;
        }
        if (v >= FROM_OFFSET_BYTE.length) {
            return UNKNOWN_LATER_VERSION;
        }
        return FROM_OFFSET_BYTE[v];
    }

    /**
     * Convert this {@link ProtocolVersion} into a byte.
     *
     * @return the byte representation
     */
    public byte asByte() {
        return value;
    }

    /**
     * Whether this protocol version is at least as late as the other.
     *
     * @param other the other
     * @return {@code true} if this is at least as late as the other
     */
    public boolean isAtLeast(ProtocolVersion other) {
        return !isEarlierThan(other);
    }

    /**
     * Whether this protocol version is earlier than the other.
     *
     * @param other the other
     * @return {@code true} if this protocol version is earlier than the other
     */
    public boolean isEarlierThan(ProtocolVersion other) {
        // Comparisons use the raw version number, so UNKNOWN_EARLY_VERSION (0) is earlier than
        // every version and UNKNOWN_LATER_VERSION (127) is later.
        return this.value < other.value;
    }

    /**
     * Whether this protocol version is later than the other.
     *
     * @param other the other
     * @return {@code true} if this protocol version is later than the other
     */
    public boolean isLaterThan(ProtocolVersion other) {
        return this.value > other.value;
    }
}
