package com.dortaria.diffusion.io.nio;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * Takes the connections accepted on a server socket.
 */
public interface NIOConnector {

    void channelSetup(SocketChannel channel) throws IOException;

    void stop();
}
