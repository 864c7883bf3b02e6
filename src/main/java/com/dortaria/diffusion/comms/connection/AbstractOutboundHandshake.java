package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.io.bytebuffer.serialisation.ByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytebuffer.serialisation.ByteBufferDeserialiser.DeserialisationResult;
import com.dortaria.diffusion.io.nio.NetworkChannel;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The common part of a handshake: the server it is made with and reading the server's
 * connection response.
 */
public abstract class AbstractOutboundHandshake implements OutboundHandshake {

    private final ServerDetails serverDetails;
    private final ScheduledExecutorService scheduledExecutorService;

    protected AbstractOutboundHandshake(
            ServerDetails serverDetails,
            ScheduledExecutorService scheduledExecutorService) {
        this.serverDetails = serverDetails;
        this.scheduledExecutorService = scheduledExecutorService;
    }

    protected final ServerDetails getServerDetails() {
        return serverDetails;
    }

    /**
     * Reads the connection response from the buffer, reading more from the channel while the
     * buffer holds only part of it. The channel is closed if the response has not arrived within
     * the server's connection timeout.
     *
     * @param buffer in read mode; on return it holds, in read mode, the bytes after the response
     */
    protected final ConnectionResponse readConnectionResponse(
            NetworkChannel channel,
            ByteBuffer buffer,
            ByteBufferDeserialiser deserialiser) throws IOException {

        final long timeout = serverDetails.getConnectionTimeout();
        final ScheduledFuture<?> timer = timeout > 0 && scheduledExecutorService != null ?
            scheduledExecutorService.schedule(channel::close, timeout, TimeUnit.MILLISECONDS) :
            null;
        try {
            for (;;) {
                final int start = buffer.position();
                final Object result = deserialiser.read(buffer);
                final DeserialisationResult kind = DeserialisationResult.decode(result);
                if (kind == DeserialisationResult.DESERIALISED) {
                    return (ConnectionResponse) DeserialisationResult.deserialisedValue(result);
                }
                else if (kind == DeserialisationResult.UNRECOGNISED) {
                    throw new ConnectionException("Unrecognised connection response from " + serverDetails);
                }
                else if (kind == DeserialisationResult.INSUFFICIENT_DATA) {
                    ((Buffer) buffer).position(start);
                    buffer.compact();
                    if (!buffer.hasRemaining()) {
                        throw new ConnectionException("Connection response from " + serverDetails + " is too large");
                    }
                    if (channel.read(buffer) == -1) {
                        throw new ConnectionException("Connection closed by " + serverDetails + " before its response");
                    }
                    ((Buffer) buffer).flip();
                }
                // A discarded frame is skipped
            }
        }
        finally {
            if (timer != null) {
                timer.cancel(false);
            }
        }
    }
}
