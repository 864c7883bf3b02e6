package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.io.ByteSource;
import com.dortaria.diffusion.threads.MultiplexerOnly;

import java.nio.ByteBuffer;

/**
 * Interface for reading bytes from a channel.
 *
 */
public interface ReadableNetworkChannel extends ByteSource {

    /**
     * Retrieve a ByteBuffer of a minimum size.
     *
     * @param minSize
     *            the minimum size required
     * @return a buffer that is equal to or larger than the requested size
     */
    ByteBuffer bufferForReading(int minSize);

    /**
     * The size used when creating a buffer for reading from this channel.
     *
     * @return the minimum number of bytes to read, regardless of how many are requested
     */
    int minimumReadBufferSize();

    /**
     * Gracefully close the input side of the channel.
     *
     * @param multiplexerExecutor
     *            the multiplexer executor to use to handle the close event
     * @param runnable
     *            A task to execute after the close
     */
    @MultiplexerOnly
    void nonBlockingCloseInbound(MultiplexerExecutor multiplexerExecutor, Runnable runnable);

    /**
     * Tell the channel that we are ready to read data.
     */
    void registerForRead();
}
