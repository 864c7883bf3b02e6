package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;

import java.io.IOException;
import java.nio.ByteBuffer;

import java8.util.concurrent.CompletableFuture;

/**
 * Interface for writing buffers of bytes to a non-blocking channel.
 *
 */
public interface NonBlockingWritableNetworkChannel {

    /**
     * Retrieve a ByteBuffer of a minimum size.
     *
     * @param pool
     *          the pool to use to source the buffer from
     * @param minSize
     *          the minimum size required
     * @return a buffer that is equal to or larger than the requested size
     */
    @MultiplexerOnly
    ByteBuffer bufferForWriting(DirectByteBufferPool pool, int minSize);

    /**
     * Close the channel.
     */
    void close();

    /**
     * Flush any remaining output data to the channel when its write operation becomes ready.
     * <p>
     * If the flush is unsuccessful, then it will attempt to flush again when the channel can be written to again.
     *
     * @param multiplexerExecutor
     *            the multiplexer executor to use to handle the flush event
     * @return a future completed when the flush is complete
     */
    @MultiplexerOnly
    CompletableFuture<Integer> flushWhenWriteReady(MultiplexerExecutor multiplexerExecutor);

    /**
     * Return whether this is a secure channel.
     *
     * @return true if this channel writes over an encrypted connection.
     */
    boolean isSecure();

    /**
     * Close the channel for writing data.
     *
     * @param pool
     *            the pool to use to release any remaining outbound buffer
     * @param multiplexerExecutor
     *            the multiplexer executor to use to handle the close event
     * @return a future resolved when the close is complete
     */
    @MultiplexerOnly
    CompletableFuture<Integer> nonBlockingCloseOutbound(DirectByteBufferPool pool,
                                                        MultiplexerExecutor multiplexerExecutor);

    /**
     * Write the remaining data of a buffer to the channel.
     *
     * The buffer must have been sourced from the methods {@link #bufferForWriting(DirectByteBufferPool, int)} or
     * {@link DirectByteBufferPool#provide(int)}.
     *
     * @param buffer
     *            the buffer to write where {@link ByteBuffer#remaining()} &gt; 0
     * @param pool
     *            the pool to use to release the buffer
     * @param multiplexerExecutor
     *            the multiplexer executor to use to handle the write ready event
     * @return a future resolved when the write is complete
     */
    @MultiplexerOnly
    CompletableFuture<Integer> nonBlockingWrite(ByteBuffer buffer,
                                                DirectByteBufferPool pool,
                                                MultiplexerExecutor multiplexerExecutor);

    /**
     * Write the remaining data of a buffer to the channel.
     *
     * The buffer must have been sourced from the methods {@link #bufferForWriting(DirectByteBufferPool, int)} or
     * {@link DirectByteBufferPool#provide(int)}.
     *
     * @param buffer
     *            the buffer to write
     * @param pool
     *            the pool to use to release the buffer if fully written
     * @return
     *            true if the buffer has been fully written
     * @throws IOException
     *            if any I/O error occurs
     */
    @MultiplexerOnly
    boolean nonBlockingWriteImmediate(ByteBuffer buffer,
                                      DirectByteBufferPool pool) throws IOException;
}
