package com.dortaria.diffusion.message;

import com.dortaria.diffusion.comms.connection.ConnectionInfo;
import com.dortaria.diffusion.utils.math.DiffusionMath;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * A message of the internal protocol.
 */
public interface InternalMessage {

    /**
     * Shift derived from the configured billing message divisor.
     */
    int BILLING_MESSAGE_BIT_SHIFT =
        DiffusionMath.highestBit(Integer.getInteger("diffusion.billing_message_divisor", Integer.MIN_VALUE)) - 1;

    /**
     * Gets the size of the message content, not including the message header.
     *
     * @return the size of the body
     */
    int bodySize();

    /**
     * Gets the message type.
     *
     * @return the message type ID
     */
    byte getMessageType();

    /**
     * Size required to write this message.
     *
     * @param connectionInfo the {@link ConnectionInfo} for this message
     * @return size the size in bytes
     */
    int size(ConnectionInfo connectionInfo);

    /**
     * Write this message to the given buffer.
     *
     * @param buffer the buffer to write to
     * @param connectionInfo the {@link ConnectionInfo} for this message
     * @throws BufferOverflowException there is insufficient space in the buffer
     */
    void write(ByteBuffer buffer, ConnectionInfo connectionInfo) throws BufferOverflowException;

    /**
     * Write the contents of this message to the given {@link OutputStream}. The polling header is inserted into the stream
     * before the message.
     *
     * @param outputStream the stream to write to
     * @param connectionInfo the {@link ConnectionInfo} for this message
     * @throws IOException if there is a failure to write to the {@link OutputStream}
     */
    void writeWithPollingHeader(OutputStream outputStream, ConnectionInfo connectionInfo) throws IOException;

    /**
     * The cost billed for this message.
     *
     * @return the billed cost
     */
    default int billedCost() {
        // The divisor is applied as an arithmetic right shift, rounding down. With a shift of 10,
        // a 5000-byte body costs 4. Java uses only the low five bits of an int shift count, so a
        // shift outside 0..31 wraps rather than failing.
        return bodySize() >> BILLING_MESSAGE_BIT_SHIFT;
    }
}
