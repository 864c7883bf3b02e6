/*
 * Declares the step that turns a network channel that has already had its handshake into a message
 * channel. The caller supplies the server's connection response, the server details and connection
 * type, the capabilities, the multiplexer client, a listener and the new channel's id.
 */
package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.io.nio.NetworkChannel;
import com.dortaria.diffusion.message.MessageChannel;
import com.dortaria.diffusion.message.MessageChannelListener;
import com.dortaria.diffusion.messagechannel.MessageChannelMultiplexerClient;

/**
 * Makes the message channel of a transport over a connected network channel.
 */
public interface ClientMessageChannelFactory {

    /**
     * The caller picks messageChannelID; failure is reported as ConnectionException.
     */
    MessageChannel create(
        ConnectionResponse connectionResponse,
        NetworkChannel networkChannel,
        ServerDetails serverDetails,
        InternalConnectionType connectionType,
        ConnectionCapabilities capabilities,
        MessageChannelMultiplexerClient multiplexerClient,
        MessageChannelListener listener,
        int messageChannelID) throws ConnectionException;
}
