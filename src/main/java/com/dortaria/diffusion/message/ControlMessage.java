/*
 * Gives every control message a fixed, body-less wire form: subclasses supply only getMessageType,
 * and the final methods here derive everything else from that type byte. write puts just the type
 * byte, while writeWithPollingHeader pairs it with a zero int whose position depends on the
 * connection's protocol version.
 */
package com.dortaria.diffusion.message;

import com.dortaria.diffusion.comms.connection.ConnectionInfo;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.utils.io.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * The base class for control messages in the protocol.
 */
public abstract class ControlMessage implements InternalMessage {

    @Override
    public final int bodySize() {
        // With a zero body the default billedCost is also zero, because shifting 0 right by any
        // amount gives 0.
        return 0;
    }

    @Override
    public final int size(ConnectionInfo connectionInfo) {
        return 0;
    }

    @Override
    public final String toString() {
        return MessageTypes.getMessageTypeName(getMessageType());
    }

    @Override
    public final void write(ByteBuffer buffer, ConnectionInfo connectionInfo) {
        buffer.put(getMessageType());
    }

    @Override
    public final void writeWithPollingHeader(OutputStream outputStream, ConnectionInfo connectionInfo) throws IOException {
        // Both branches write the same zero int and type byte; only their order changes, with
        // protocol 12 and later putting the zero int first.
        if (connectionInfo.getProtocolVersion().isAtLeast(ProtocolVersion.PROTOCOL_12_VERSION)) {
            // Polling header: ZERO_INT, MESSAGE TYPE
            IOUtils.writeIntBigEndian(outputStream, 0);
            outputStream.write(getMessageType());
        }
        else {
            // Polling header: MESSAGE TYPE, ZERO_INT
            outputStream.write(getMessageType());
            IOUtils.writeIntBigEndian(outputStream, 0);
        }
    }
}
