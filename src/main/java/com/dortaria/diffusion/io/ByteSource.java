package com.dortaria.diffusion.io;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Something that bytes can be read from.
 */
public interface ByteSource {

    /**
     * Reads bytes into the buffer.
     *
     * @return the number of bytes read, or -1 at the end of the stream
     */
    int read(ByteBuffer buffer) throws IOException;
}
