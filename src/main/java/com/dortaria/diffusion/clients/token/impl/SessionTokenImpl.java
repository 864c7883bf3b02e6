package com.dortaria.diffusion.clients.token.impl;

import com.dortaria.diffusion.clients.token.SessionToken;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.utils.CharsetUtils;

import java.util.Arrays;

/**
 * Implementation of the {@link SessionToken} interface.
 *
 */
public final class SessionTokenImpl implements SessionToken {

    private final byte[] external;

    /**
     * Interpret the given bytes as the external representation of a session
     * token. The array is not copied, so it must not be modified after passing
     * it to this method.
     *
     * @param external The external representation of the token.
     */
    public SessionTokenImpl(byte[] external) {
        // The array is kept as given; equals, hashCode, compareTo and toString all read it
        // directly.
        this.external = external;
    }

    /**
     * Interpret the given ascii string as the external string representation of
     * a session token.
     */
    public static SessionToken fromExternalString(String external) {
        // The string is converted with the ASCII helper, the counterpart of toString.
        return new SessionTokenImpl(CharsetUtils.stringToASCII(external));
    }

    /**
     * Returns the external string representation of the token.
     */
    @Override
    public String toString() {
        return CharsetUtils.asciiToString(external);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Content equality, in step with hashCode.
        return Arrays.equals(external, ((SessionTokenImpl) obj).external);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(external);
    }

    @Override
    public IBytes toBytes() {
        // Wraps the stored array in an ArrayIBytes on each call.
        return new ArrayIBytes(external);
    }

    @Override
    public int compareTo(SessionToken o) {
        if (o == this) {
            return 0;
        }
        // Any SessionToken that is not a SessionTokenImpl throws ClassCastException here.
        SessionTokenImpl token = (SessionTokenImpl) o;
        // Length decides first: a shorter token always sorts before a longer one, whatever its
        // bytes.
        if (external.length < token.external.length) {
            return -1;
        }
        if (external.length > token.external.length) {
            return 1;
        }
        for (int i = 0; i < external.length; i++) {
            // Byte.compare is signed, so a byte of 0x80 (-128) sorts before 0x00.
            final int byteCompare = Byte.compare(external[i],
                    token.external[i]);
            if (byteCompare != 0) {
                return byteCompare;
            }
        }
        return 0;
    }
}
