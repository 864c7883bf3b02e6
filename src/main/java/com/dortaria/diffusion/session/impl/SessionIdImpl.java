/*
 * Represents a session identifier as two 64-bit numbers, a server instance and a value, with a
 * text form of two 16-digit lowercase hex fields joined by '-'. parseString reverses toString,
 * reading each field as unsigned so that values with the top bit set round-trip. Equality, hashing
 * and ordering use both fields, while sameServer compares only the upper 32 bits of the server
 * instance.
 */
package com.dortaria.diffusion.session.impl;

import com.dortaria.diffusion.client.session.SessionId;
import com.dortaria.diffusion.utils.CharsetUtils;

/**
 * The unique identifier of a session.
 *
 */
public final class SessionIdImpl implements InternalSessionId, Comparable<SessionIdImpl> {

    private final long serverInstance;
    private final long value;

    /**
     * Constructor.
     */
    public SessionIdImpl(long serverInstance, long value) {
        this.serverInstance = serverInstance;
        this.value = value;
    }

    public static InternalSessionId parseASCII(byte[] input) {
        return parseString(CharsetUtils.asciiToString(input));
    }

    public static InternalSessionId parseString(String s) {
        if (s == null) {
            throw new IllegalArgumentException("Session Id is null");
        }

        // With no '-' the index is -1 and substring(0, -1) throws, and a field shorter than 8
        // characters also throws, so both cases end in the catch below as
        // IllegalArgumentException; non-hex digits throw NumberFormatException, itself an
        // IllegalArgumentException.
        int separatorIndex = s.indexOf('-');
        try {
            long left = parseUnsignedLong(s.substring(0, separatorIndex));
            long right = parseUnsignedLong(s.substring(separatorIndex + 1));
            return new SessionIdImpl(left, right);
        }
        catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("Unknown format: " + s);
        }
    }

    /**
     * Splits after the first 8 hex digits and parses each half as a positive long, because
     * Long.parseLong rejects a 16-digit hex value above Long.MAX_VALUE; "00000001" then "00000002"
     * gives (1 << 32) + 2 = 4294967298.
     */
    private static long parseUnsignedLong(String s) {
        Long high = Long.parseLong(s.substring(0, 8), 16);
        Long low = Long.parseLong(s.substring(8), 16);
        return (high << 32) + low;
    }

    /**
     * Writes the hex digits of value right-aligned in a 16-character field at offset, leaving the
     * template's leading '0' characters in place; toHexString is unsigned, so it never exceeds 16
     * digits, and 255 becomes "ff" at offset+14 and offset+15.
     */
    private static void setHex(char[] chars, int offset, long value) {
        String s = Long.toHexString(value);
        int start = offset + 16 - s.length();
        for (int i = s.length() - 1; i >= 0; i--) {
            chars[start + i] = s.charAt(i);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SessionIdImpl other = (SessionIdImpl) obj;
        if (value != other.value) {
            return false;
        }
        if (serverInstance != other.serverInstance) {
            return false;
        }
        return true;
    }

    @Override
    public long getServerInstance() {
        return serverInstance;
    }

    @Override
    public long getValue() {
        return value;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (serverInstance ^ (serverInstance >>> 32));
        result = prime * result + (int) (value ^ (value >>> 32));
        return result;
    }

    /**
     * Tests if the this session was assigned to the same physical server as the param session identifier.
     *
     * @return true if the two sessions were assigned to the same physical server
     */
    public boolean sameServer(SessionId id) {
        // The argument must be a SessionIdImpl, since it is cast without a check.
        return (serverInstance >>> 32) == (((SessionIdImpl) id).serverInstance >>> 32);
    }

    /**
     * Tests if the this session was assigned to the same physical server instance as the param session identifier.
     *
     * @return true if the two sessions were assigned to the same physical server instance
     */
    public boolean sameServerInstance(SessionId id) {
        return serverInstance == ((SessionIdImpl) id).serverInstance;
    }

    @Override
    public String toString() {
        // The template is 16 zeros, '-', then 16 more zeros, so the second field starts at index
        // 17.
        char[] chars =
            new char[] {
                '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '-', '0', '0', '0',
                '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0' };
        setHex(chars, 0, serverInstance);
        setHex(chars, 17, value);
        return new String(chars);
    }

    @Override
    public int compareTo(SessionIdImpl o) {
        if (this == o) {
            return 0;
        }

        // Fields are compared as signed longs, so an id whose server instance has the top bit set
        // sorts before one that does not, even though its hex text is larger.
        if (serverInstance > o.serverInstance) {
            return 1;
        }

        if (serverInstance < o.serverInstance) {
            return -1;
        }

        if (value > o.value) {
            return 1;
        }

        if (value < o.value) {
            return -1;
        }

        return 0;
    }
}
