package com.dortaria.diffusion.utils.bytebuffer;

import java.nio.ByteBuffer;

/**
 * A pool of direct byte buffers.
 */
public interface DirectByteBufferPool {

    /**
     * @return a cleared buffer with room for at least the given number of bytes
     */
    ByteBuffer provide(int minimumSize);

    /**
     * Returns a buffer to the pool; the caller must not use it afterwards.
     */
    void release(ByteBuffer buffer);
}
