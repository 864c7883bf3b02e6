package com.dortaria.diffusion.io.bytes;

/**
 * Thrown on a write to an {@link IBytesOutputStream} that has been closed.
 */
public final class IBytesStreamClosedException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public IBytesStreamClosedException() {
        super("Stream closed");
    }
}
