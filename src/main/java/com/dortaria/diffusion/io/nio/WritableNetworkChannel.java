package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.io.ByteSink;

import java.net.InetSocketAddress;

/**
 * A network channel that can be written to, blocking or not.
 */
public interface WritableNetworkChannel extends ByteSink, NonBlockingWritableNetworkChannel {

    InetSocketAddress getRemoteAddress();
}
