package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;

/**
 * What the network channels of one selector share: the selector, a buffer pool and the byte
 * counts.
 */
public final class NetworkContext {

    private final UnifiedSelector selector;
    private final DirectByteBufferPool bufferPool;
    private final NetworkStatistics networkStatistics = new NetworkStatistics();

    public NetworkContext(UnifiedSelector selector, DirectByteBufferPool bufferPool) {
        this.selector = selector;
        this.bufferPool = bufferPool;
    }

    public UnifiedSelector getSelector() {
        return selector;
    }

    public DirectByteBufferPool getBufferPool() {
        return bufferPool;
    }

    public NetworkStatistics getNetworkStatistics() {
        return networkStatistics;
    }
}
