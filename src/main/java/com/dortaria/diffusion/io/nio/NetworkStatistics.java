/*
 * Accumulates inbound and outbound byte totals in two AtomicLongs, which callers add to as bytes
 * move and can read back as running totals.
 */
package com.dortaria.diffusion.io.nio;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the bytes a network context reads and writes.
 */
public final class NetworkStatistics {

    private final AtomicLong inbound = new AtomicLong();
    private final AtomicLong outbound = new AtomicLong();

    /**
     * The add is atomic, so concurrent channels can update the total together.
     */
    public void updateNetworkInbound(long bytes) {
        inbound.addAndGet(bytes);
    }

    public void updateNetworkOutbound(long bytes) {
        outbound.addAndGet(bytes);
    }

    public long getNetworkInbound() {
        return inbound.get();
    }

    public long getNetworkOutbound() {
        return outbound.get();
    }
}
