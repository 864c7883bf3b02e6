package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.io.nio.NetworkChannel;

import java.nio.ByteBuffer;

/**
 * The result of a successful connection process.
 *
 */
public final class CascadeResult {

    /**
     * The connected network channel.
     */
    private final NetworkChannel channel;

    /**
     * The initial buffer (possibly empty).
     */
    private final ByteBuffer initialBuffer;

    /**
     * The connection response.
     */
    private final ConnectionResponse connectionResponse;

    /**
     * The server details.
     */
    private final ServerDetails serverDetails;

    /**
     * The message channel factory.
     */
    private final ClientMessageChannelFactory messageChannelFactory;

    /**
     * Constructor.
     */
    public CascadeResult(NetworkChannel channel,
            ByteBuffer initialBuffer,
            ConnectionResponse connectionResponse,
            ServerDetails serverDetails,
            ClientMessageChannelFactory messageChannelFactory) {
        // Nothing is checked or copied, so any argument, including null, is stored as given.
        this.channel = channel;
        this.initialBuffer = initialBuffer;
        this.connectionResponse = connectionResponse;
        this.serverDetails = serverDetails;
        this.messageChannelFactory = messageChannelFactory;
    }

    /**
     * Getter method.
     *
     * @return the {@link NetworkChannel}
     */
    public NetworkChannel getChannel() {
        return channel;
    }

    /**
     * Getter method.
     *
     * @return the {@link ConnectionResponse}.
     */
    public ConnectionResponse getConnectionResponse() {
        return connectionResponse;
    }

    /**
     * Getter method.
     *
     * @return the initial buffer.
     */
    public ByteBuffer getInitialBuffer() {
        // Returns the stored buffer itself, which may have no remaining bytes. Reading from it
        // moves its position for every caller that holds this result.
        return initialBuffer;
    }

    /**
     * Getter method.
     *
     * @return the {@link ClientMessageChannelFactory}.
     */
    public ClientMessageChannelFactory getMessageChannelFactory() {
        return messageChannelFactory;
    }

    /**
     * Getter method.
     *
     * @return the {@link ServerDetails} used.
     */
    public ServerDetails getServerDetails() {
        // These are the details of the server that was actually connected, which is not
        // necessarily the first one that was tried.
        return serverDetails;
    }
}
