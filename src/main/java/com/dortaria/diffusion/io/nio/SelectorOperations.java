package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.util.concurrent.threads.ExecutionPool;

import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;

/**
 * Registers a connected channel with a selector for reading.
 */
public interface SelectorOperations {

    /**
     * Registers the channel; its handler gets the remainder first, then what the channel reads.
     *
     * @param remainder bytes already read, in read mode, or null
     */
    void registerForInitialRead(
        ExecutionPool inboundThreadPool,
        int initialBufferSize,
        SelectableChannel channel,
        ReadChannelHandler handler,
        ByteBuffer remainder);
}
