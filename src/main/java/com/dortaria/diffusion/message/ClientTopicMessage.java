package com.dortaria.diffusion.message;

import com.dortaria.diffusion.comms.connection.ConnectionInfo;
import com.dortaria.diffusion.content.encoding.ZlibCompression;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.ByteBufferIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;

import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;

/**
 * A topic message holding a topic id and the message data.
 */
public final class ClientTopicMessage implements InternalMessage {

    /**
     * Disable decompression.
     */
    private static final boolean DISABLE_DECOMPRESSION =
            Boolean.getBoolean("diffusion.disabledecompression");

    /**
     * The message type.
     */
    private final byte messageType;

    /**
     * The topic id.
     */
    private final int topicId;

    /**
     * The message data.
     */
    private final IBytes data;

    /**
     * Constructor.
     *
     * @param messageType the message type
     * @param topicId the topic id
     * @param data the message data
     */
    private ClientTopicMessage(
            byte messageType,
            int topicId,
            IBytes data) {

        this.messageType = messageType;
        this.topicId = topicId;
        this.data = data;
    }

    /**
     * Parse a {@link ClientTopicMessage} from the provided
     * {@link ByteBuffer}.
     *
     * @param messageType the message type
     * @param messageEncoding the encoding of the message
     * @param buffer the buffer to read from
     *
     * @return the parsed {@link ClientTopicMessage}
     */
    public static ClientTopicMessage parse(
            byte messageType,
            MessageEncoding messageEncoding,
            ByteBuffer buffer) throws ParseMessageException {

        // The topic id is the first four bytes, read in the buffer's byte order. Fewer than four
        // remaining bytes throws BufferUnderflowException.
        int topicId = buffer.getInt();
        final IBytes data;

        // Setting the system property diffusion.disabledecompression to true passes ZLIB bodies
        // through still compressed.
        if (messageEncoding == MessageEncoding.ZLIB && !DISABLE_DECOMPRESSION) {
            // Every byte after the topic id is the compressed body. It is copied out because
            // decompress takes an array.
            int messageLength = buffer.remaining();
            byte[] bytes = new byte[messageLength];
            buffer.get(bytes);
            try {
                data = ZlibCompression
                        .forThread()
                        .decompress(bytes, 0, messageLength)
                        .toIBytes();
            }
            catch (DataFormatException e) {
                // Malformed zlib data surfaces as a parse failure, not as a DataFormatException.
                throw new ParseMessageException("Failed to decompress message", e);
            }
        }
        else {
            // The body refers to the buffer's remaining bytes rather than a fresh array. Moving
            // position to limit marks the whole buffer as consumed for the caller. The Buffer cast
            // binds to Buffer.position, which exists on every runtime.
            data = ByteBufferIBytes.wrapBuffer(buffer);
            ((Buffer) buffer).position(buffer.limit());
        }

        return new ClientTopicMessage(messageType, topicId, data);
    }

    @Override
    public int bodySize() {
        return data.length();
    }

    /**
     * Get the body data.
     * <p>
     * This is a potentially expensive operation, as it makes a copy of
     * the data. Use {@link #getBodyShared()} in preference where possible.
     *
     * @return the data
     */
    public IBytes getBody() {
        return new ArrayIBytes(data.toByteArray());
    }

    /**
     * Get the body data without copying it.
     * <p>
     * <em>Note: The returned {@link IBytes} may be volatile.</em>
     *
     * @return the data
     */
    public IBytes getBodyShared() {
        return data;
    }

    @Override
    public byte getMessageType() {
        return messageType;
    }

    /**
     * Get the topic id.
     *
     * @return the topic id
     */
    public int getTopicId() {
        return topicId;
    }

    @Override
    public int size(ConnectionInfo connectionInfo) {
        // Only the body counts towards the size; the topic id and type byte do not.
        return bodySize();
    }

    @Override
    public String toString() {
        IBytes data = this.data;

        final StringBuilder sb = new StringBuilder(256);

        sb.append(MessageTypes.getMessageTypeName(messageType));
        sb.append(' ');
        sb.append(data.length());
        sb.append(" bytes [");

        // At most 100 bytes are shown, and "] ..." marks a longer body.
        data.appendHex(sb, 100);

        if (data.length() > 100) {
            sb.append("] ...");
        }
        else {
            sb.append(']');
        }

        return sb.toString();
    }

    @Override
    public void write(ByteBuffer buffer, ConnectionInfo connectionInfo) {
        // This message is only ever parsed, never written.
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeWithPollingHeader(OutputStream outputStream, ConnectionInfo connectionInfo) {
        throw new UnsupportedOperationException();
    }
}
