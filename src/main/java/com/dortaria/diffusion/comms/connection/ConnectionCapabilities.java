package com.dortaria.diffusion.comms.connection;

/**
 * The client and server may advertise supported capabilities with a capability byte.
 *
 */
public final class ConnectionCapabilities {

    /**
     * Zlib compression support.
     */
    private static final byte CAPABILITY_ZLIB = 0x02;

    /**
     * Unified Connection support
     */
    private static final byte CAPABILITY_UNIFIED = 0x08;

    /**
     * No capabilities supported.
     */
    public static final ConnectionCapabilities NO_CAPABILITIES = new ConnectionCapabilities(0);

    /**
     * All capabilities supported.
     */
    public static final ConnectionCapabilities UNIFIED_ALL_CAPABILITIES =
            new ConnectionCapabilities(CAPABILITY_ZLIB | CAPABILITY_UNIFIED);

    /**
     * The capabilities byte.
     */
    private final byte capabilitiesByte;

    /**
     * Constructor.
     */
    private ConnectionCapabilities(int capabilitiesIn) {
        // The cast keeps only the low eight bits. For example, CAPABILITY_ZLIB |
        // CAPABILITY_UNIFIED is 0x02 | 0x08 = 0x0A.
        this.capabilitiesByte = (byte) capabilitiesIn;
    }

    /**
     * Creates a {@link ConnectionCapabilities} object from a byte.
     *
     * @param capabilities The required capabilities
     * @return the {@link ConnectionCapabilities}
     */
    public static ConnectionCapabilities fromByte(final byte capabilities) {
        return new ConnectionCapabilities(capabilities);
    }

    /**
     * Convert to a byte.
     *
     * @return the byte representation of this object
     */
    public byte asByte() {
        return capabilitiesByte;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // The exact class is compared, and the class is final, so equality depends only on the
        // capability byte.
        if (obj != null && obj.getClass() == ConnectionCapabilities.class) {
            return ((ConnectionCapabilities) obj).capabilitiesByte == capabilitiesByte;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is the signed byte value, so bytes of 0x80 and above give negative hashes. It
        // uses the same field as equals, which keeps the two consistent.
        return capabilitiesByte;
    }

    /**
     * Determines whether zlib compression is supported.
     *
     * @return true if zlib compression is supported
     */
    public boolean supportsZlibCompression() {
            return (capabilitiesByte & CAPABILITY_ZLIB) != 0;
    }

    @Override
    public String toString() {
        // Only the zlib bit is shown, so two unequal instances, such as 0x02 and 0x0A, print the
        // same text.
        return "ZLIB=" + supportsZlibCompression();
    }

    /**
     * Return a copy of this capabilities instance, but without the zlib bit set.
     *
     * @return A copy of this capabilities instance, but without the zlib bit set.
     */
    public ConnectionCapabilities withoutZlibCompression() {
        // ~CAPABILITY_ZLIB is the int 0xFFFFFFFD, and the constructor keeps its low byte. For
        // example, 0x0A becomes 0x08. When the bit is already clear, the same instance is
        // returned.
        return (supportsZlibCompression() ? (new ConnectionCapabilities(asByte() & (~CAPABILITY_ZLIB))) : this);
    }
}
