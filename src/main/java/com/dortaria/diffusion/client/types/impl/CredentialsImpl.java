/*
 * Holds a credentials type with its raw byte payload, and gives value equality over both, so two
 * instances with the same type and the same byte contents compare and hash alike.
 */
package com.dortaria.diffusion.client.types.impl;

import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.utils.CharsetUtils;

import java.util.Arrays;

/**
 * Simple bean holder for client credentials.
 *
 */
public final class CredentialsImpl implements Credentials {

    /**
     * No credentials.
     */
    public static final Credentials NO_CREDENTIALS =
            new CredentialsImpl(Type.NONE, new byte[0]);

    /**
     * Factory method for password credentials.
     */
    public static Credentials createPasswordCredentials(String password) {
        // The password is stored as its UTF-8 bytes.
        return new CredentialsImpl(Type.PLAIN_PASSWORD,
                CharsetUtils.stringToBytesUTF8(password));
    }

    private final Type type;
    private final byte[] bytes;

    /**
     * Constructor.
     */
    public CredentialsImpl(Type type, byte[] bytes) {
        this.type = type;
        // The array is kept as passed and toBytes returns that same array, so a caller who changes
        // it later changes these credentials too.
        this.bytes = bytes;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CredentialsImpl that = (CredentialsImpl) o;

        return type == that.type && Arrays.equals(bytes, that.bytes);

    }

    @Override
    public Type getType() {
        return type;
    }

    public int hashCode() {
        // Hashes the array contents so that it agrees with the content-based equals.
        return type.hashCode() * 31 + Arrays.hashCode(bytes);
    }

    public byte[] toBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        return type.toString();
    }

}
