package com.dortaria.diffusion.io.bytes;

import java.io.InputStream;

/**
 * Trait for default instance methods.
 */
public final class IBytesDefaults {

    /**
     * Shared implementation of {@link IBytes#asInputStream()}.
     *
     * @param bytes
     *            the IBytes instance.
     * @return an {@link InputStream}
     */
    public static InputStream asInputStream(final IBytes bytes) {
        // This returns the same object as newInputStream(), so both views share one read
        // position.
        return bytes.newInputStream();
    }
}
