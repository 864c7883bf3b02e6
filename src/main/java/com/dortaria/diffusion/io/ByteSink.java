package com.dortaria.diffusion.io;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Something that bytes can be written to.
 */
public interface ByteSink {

    /**
     * Writes the remaining bytes of the buffer, waiting at most the given time.
     *
     * @return the number of bytes sent
     */
    int write(ByteBuffer buffer, long timeoutMillis) throws IOException;
}
