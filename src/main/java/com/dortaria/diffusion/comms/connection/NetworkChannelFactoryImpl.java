/*
 * Opens a socket to the given server and wraps it in a network channel tied to the supplied
 * network context. For secure servers it wraps that channel again in an SSL channel and completes
 * the handshake before returning, so callers receive a channel ready for the connection exchange.
 * On either SSL failure it closes what it opened and throws a ConnectionException.
 */
package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.io.nio.NetworkChannel;
import com.dortaria.diffusion.io.nio.NetworkContext;
import com.dortaria.diffusion.io.nio.SSLNetworkChannel;
import com.dortaria.diffusion.utils.io.IOUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.NoSuchAlgorithmException;

/**
 * A standard implementation of {@link NetworkChannelFactory}.
 *
 */
final class NetworkChannelFactoryImpl implements NetworkChannelFactory {

    /**
     * Socket channel factory.
     */
    private final SocketChannelFactory socketChannelFactory = new SocketChannelFactory();

    @Override
    public NetworkChannel createChannel(
            ServerDetails serverDetails,
            ByteBuffer initialBuffer,
            NetworkContext networkContext) throws ConnectionException {

        final SocketChannel socketChannel = socketChannelFactory.connect(serverDetails);
        final NetworkChannel channel = new NetworkChannel(
                socketChannel,
                networkContext);

        // Secure servers get the SSL wrapper and a completed handshake; other servers get the
        // plain channel.
        if (serverDetails.isSecureConnection()) {
            final SSLNetworkChannel sslChannel;
            try {
                sslChannel =
                    new SSLNetworkChannel(
                        channel,
                        serverDetails.getSSLContext(),
                        true,
                        serverDetails.getHost(),
                        serverDetails.getInputBufferSize(),
                        serverDetails.getOutputBufferSize());
            }
            catch (NoSuchAlgorithmException e) {
                // No SSL wrapper exists yet to own the connected socket, so it is closed here;
                // otherwise it would stay open after the exception.
                IOUtils.closeQuietly(socketChannel);

                throw new ConnectionException("Connection to " + serverDetails + " has failed", e);
            }

            try {
                // The handshake uses the caller's initial buffer and is bounded by the server's
                // write timeout.
                sslChannel.handShake(
                        initialBuffer,
                        serverDetails.getWriteTimeout());
            }
            catch (IOException ex) {
                // The SSL channel is closed before the failure is reported, so the failed attempt
                // is not left open.
                sslChannel.close();
                throw new ConnectionException(
                        String.format(
                                "Failed to connect to %s: %s",
                                serverDetails,
                                ex.getLocalizedMessage()),
                        ex);
            }
            return sslChannel;
        }
        else {
            return channel;
        }
    }
}
