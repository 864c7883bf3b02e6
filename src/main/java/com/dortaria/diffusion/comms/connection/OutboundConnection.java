package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.message.MessageChannelClosedReason;

import java.io.IOException;

import java8.util.function.Consumer;

/**
 * A client's connection to a server, which can be lost and reconnected.
 */
public interface OutboundConnection {

    /**
     * Queues a message for the server.
     */
    void sendMessage(InternalMessage message);

    /**
     * @return the server's last connection response
     */
    ConnectionResponse getResponse();

    /**
     * Reconnects a lost connection, handing the server's response to the consumer.
     */
    void reconnect(Consumer<ConnectionResponse> dataConsumer) throws IOException;

    /**
     * Closes the connection, asking the server first.
     */
    void close();

    /**
     * Closes the connection at once, as the server has aborted it.
     */
    void abort();

    /**
     * Closes the channel for the given reason; the connection may reconnect.
     */
    void closeConnection(MessageChannelClosedReason reason, Throwable caught);
}
