/*
 * Runs one multiplexed session's traffic over a NetworkChannel as WebSocket binary frames. On the
 * multiplexer thread, doSendMessages writes the first queued message into a pooled buffer, adds as
 * many further messages from the feeder as fit, each with its own FIN and binary frame header, and
 * passes the flipped buffer to writeBuffer. writeBufferComplete then marks the channel ready to
 * send again. On the inbound thread, handleInput reads frames through the wrapped deserialiser,
 * hands each decoded message to the listener and keeps any trailing partial frame for the next
 * read. Peer close frames, read errors and connection loss all end in the base class close
 * methods.
 */
package com.dortaria.diffusion.comms.websocket;

import com.dortaria.diffusion.comms.connection.ConnectionInfo;
import com.dortaria.diffusion.io.bytebuffer.serialisation.ByteBufferDeserialiser;
import com.dortaria.diffusion.io.nio.MultiplexerExecutor;
import com.dortaria.diffusion.io.nio.NetworkChannel;
import com.dortaria.diffusion.io.nio.ReadChannelHandler;
import com.dortaria.diffusion.io.nio.ReadControlSource;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.message.AbortNotificationMessage;
import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.message.MessageChannelClosedReason;
import com.dortaria.diffusion.message.MessageChannelFeeder;
import com.dortaria.diffusion.message.MessageChannelListener;
import com.dortaria.diffusion.message.MessageLogger;
import com.dortaria.diffusion.messagechannel.MessageChannelImpl;
import com.dortaria.diffusion.messagechannel.MessageChannelMultiplexerClient;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.threads.InboundThreadOnly;
import com.dortaria.diffusion.threads.MultiplexerOnly;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;

/**
 * A {@link MessageChannelImpl} which communicates through a
 * {@link NetworkChannel}.
 *
 */
@SuppressWarnings("TypeMayBeWeakened")
public final class WebSocketMessageChannel extends
        MessageChannelImpl implements ReadChannelHandler {
    private static final Logger LOG = I18nLogger.getLogger(WebSocketMessageChannel.class);
    /**
     * Shared by every instance; handleInput only uses it to get the complete or partial
     * read-control result.
     */
    private static final ReadControlSource READ_CONTROL = new ReadControlSource();
    private final NetworkChannel channel;
    /**
     * Frame reader joined to this channel's ChannelControlFrameHandler, so control frames go to
     * that handler and are not treated as messages.
     */
    private final ByteBufferDeserialiser messageDeserialiser;

    /**
     * Constructor.
     *
     * @param networkChannel the {@link NetworkChannel} used to communicate
     * @param connectionInfo {@link ConnectionInfo} describing the connection
     * @param messageDeserialiser deserialiser for messages from the peer
     * @param maxMessageSize maximum message size
     * @param feeder {@link MessageChannelMultiplexerClient}
     * @param listener {@link MessageChannelListener}
     */
    public WebSocketMessageChannel(
            NetworkChannel networkChannel,
            ConnectionInfo connectionInfo,
            WebSocketFrameDeserialiser messageDeserialiser,
            int maxMessageSize,
            MessageChannelMultiplexerClient feeder,
            MessageChannelListener listener) {
        super(connectionInfo, maxMessageSize, feeder, listener);
        channel = networkChannel;
        // The result of with() is what handleInput reads from, so the control-frame handler is in
        // place before any input arrives.
        this.messageDeserialiser =
            messageDeserialiser.with(new ChannelControlFrameHandler());
    }

    private void connectionLost() {
        onCloseCompleted(MessageChannelClosedReason.CONNECTION_LOST);
    }

    private void logReceived(
            int messages,
            int billedCost,
            int bytes,
            ByteBuffer buffer) {
        // billedCost is the sum of the messages' billed costs and bytes is the raw number of bytes
        // consumed, so the two statistics can differ.
        getListener().updateInboundStatistics(messages, billedCost, bytes);
        if (LOG.isTraceEnabled()) {
            LOG.trace("{} processed {} messages in {} bytes from {}",
                    this, messages, bytes, buffer);
        }
    }

    private static void writeMessageToBuffer(
            ConnectionInfo connectionInfo,
            InternalMessage message,
            int messageSize,
            ByteBuffer buffer) {
        //Byte value BINARY + FIN
        buffer.put((byte) (0x02 + 0x80));
        // The frame length covers messageSize + 1 bytes, and messageSpace uses the same sum when
        // it reserves buffer room.
        writeWSFrameLength(buffer, messageSize + 1); // Plus one framing byte
        message.write(buffer, connectionInfo);
    }

    /**
     * Uses the shortest WebSocket payload-length form: one byte below 126, the marker 126 plus a
     * 16-bit length below 65536, otherwise the marker 127 plus a 64-bit length. For example,
     * length 201 is written as 126 followed by the short 201.
     */
    private static void writeWSFrameLength(ByteBuffer buffer, int length) {
        if (length < 126) {
            buffer.put((byte) length);
        } else if (length < 0x10000) {
            buffer.put((byte) 126);
            // The cast keeps the low 16 bits, and these hold any length up to 65535 exactly when
            // read as unsigned.
            buffer.putShort((short) length);
        } else {
            buffer.put((byte) 127);
            buffer.putLong(length);
        }
    }

    @Override
    @InboundThreadOnly
    public void closeTask() {
        // Closes the read side, with connectionLost given as the action that reports
        // CONNECTION_LOST.
        closeInbound(getChannel(), this::connectionLost);
    }

    @Override
    @InboundThreadOnly
    public void closeTaskOnError(IOException e) {
        // A read that went past the maximum message size is reported as MESSAGE_TOO_LARGE, and any
        // other I/O failure as READ_ERROR.
        if (e instanceof MaxMessageSizeException) {
            close(MessageChannelClosedReason.MESSAGE_TOO_LARGE, e);
        } else {
            close(MessageChannelClosedReason.READ_ERROR, e);
        }
    }

    @Override
    @MultiplexerOnly
    protected void doSendMessages(
            MultiplexerState multiplexerState,
            InternalMessage message,
            MessageChannelFeeder feeder,
            long unused,
            MultiplexerExecutor multiplexerExecutor) {
        final ConnectionInfo connectionInfo = getConnectionInfo();
        final int messageSize = message.size(connectionInfo);
        // Requests at least messageSpace(messageSize), so the first message gets room even when it
        // is larger than the normal output buffer size.
        final ByteBuffer buffer =
            getChannel().bufferForWriting(
                    multiplexerState.getDirectByteBufferPool(),
                    // Allocate the max of the output buffer size or the size of the
                    // message.
                    // The size of the message is the size of the message plus 1
                    // for the framing byte plus up to 10 for the length.
                    Math.max(getOutputBufferSize(), messageSpace(messageSize)));
        writeMessageToBuffer(connectionInfo, message, messageSize, buffer);
        MessageLogger.appendMessage(message);
        int totalBillingQuota = message.billedCost();
        int messageCount = 1;

        final MessageChannelListener.SendResult result;
        // An abort notification goes out alone: no other messages are added, and the result is
        // ABORT.
        if (message == AbortNotificationMessage.INSTANCE) {
            result = MessageChannelListener.SendResult.ABORT;
        } else {
            // If the buffer has enough capacity add any further messages to it.
            for (;;) {
                // The message is only peeked here. It is removed by removePolled only once it is
                // known to fit, so a message that does not fit stays queued for a later call.
                final InternalMessage next = feeder.peekMessage();
                if (next == null) {
                    result = MessageChannelListener.SendResult.QUEUE_DRAINED;
                    break;
                }

                final int nextSize = next.size(connectionInfo);

                // Example: with 150 bytes remaining, a next message of size 200 needs messageSpace
                // 205, so it is left pending.
                if (messageSpace(nextSize) > buffer.remaining()) {
                    result = MessageChannelListener.SendResult.MESSAGES_PENDING;
                    break;
                }

                removePolled(feeder, next);
                writeMessageToBuffer(connectionInfo, next, nextSize, buffer);
                MessageLogger.appendMessage(next);
                messageCount++;
                totalBillingQuota += next.billedCost();
            }
        }

        ((Buffer) buffer).flip();
        MessageLogger.logMessages(feeder, messageCount);

        // The buffer was flipped, so writeBuffer sends from its start up to the last byte written.
        // result tells the base class whether the queue drained, messages remain or an abort was
        // sent.
        writeBuffer(
                multiplexerState,
                buffer,
                feeder,
                result,
                messageCount,
                totalBillingQuota,
                unused,
                multiplexerExecutor);
    }

    @Override
    @InboundThreadOnly
    public ReadControlSource.ReadControl handleInput(ByteBuffer buffer) throws IOException {
        // lastMessageEnd moves forward only after a whole frame, so bytes counts only complete
        // frames consumed by this call.
        final int start = buffer.position();
        int lastMessageEnd = start;
        int messages = 0;
        int bytes;
        int byteCount = 0;

        while (buffer.hasRemaining()) {
            Object read =
                messageDeserialiser.read(buffer);
            ByteBufferDeserialiser.DeserialisationResult result =
                ByteBufferDeserialiser.DeserialisationResult.decode(read);

            // For a partial frame, the buffer is rewound to the end of the last whole frame and
            // compacted, which moves the incomplete bytes to the front so the next read appends to
            // them; partial() reports that input remains buffered.
            if (result == ByteBufferDeserialiser.DeserialisationResult.INSUFFICIENT_DATA) {
                ((Buffer) buffer).position(lastMessageEnd);
                buffer.compact();
                bytes = lastMessageEnd - start;
                logReceived(messages, byteCount, bytes, buffer);
                return READ_CONTROL.partial();
            }

            // DISCARDED results still move lastMessageEnd forward but are neither delivered to the
            // listener nor counted.
            if (result != ByteBufferDeserialiser.DeserialisationResult.DISCARDED) {
                final InternalMessage message =
                    (InternalMessage) ByteBufferDeserialiser.DeserialisationResult.deserialisedValue(read);
                getListener().messageReceived(message);
                ++messages;
                // byteCount adds up billed cost, not raw bytes, and becomes the billedCost
                // argument of logReceived.
                byteCount += message.billedCost();
            }

            lastMessageEnd = buffer.position();
        }

        // The loop ended with nothing remaining, so every byte was consumed as whole frames and
        // complete() is returned.
        bytes = lastMessageEnd - start;
        logReceived(messages, byteCount, bytes, buffer);
        return READ_CONTROL.complete();
    }

    @Override
    public Object inboundThreadAffinityKey() {
        // Returns the listener's key, so inbound work for this channel has the same thread
        // affinity as its listener.
        return getListener().inboundThreadAffinityKey();
    }

    @Override
    @InboundThreadOnly
    public void handleEOF() {
        // do nothing
    }

    @Override
    public boolean isConnectionHandler() {
        return false;
    }

    @Override
    protected void writeBufferComplete() {
        // A fully written buffer marks the channel ready for the next batch of messages.
        setReadyToSend();
    }

    @Override
    public NetworkChannel getChannel() {
        return channel;
    }

    /**
     * Returns the bytes one message takes on the wire: 1 header byte, the length field and the
     * messageSize + 1 payload. The thresholds are tested against messageSize + 1 to match
     * writeWSFrameLength. Examples: messageSize 100 gives 101, which is below 126, so the result
     * is 103; messageSize 200 gives 201, so the result is 205.
     */
    private static int messageSpace(int messageSize) {
        int space = 1;
        space += messageSize;
        if (space < 126) {
            space += 2;
        } else if (space < 0x10000) {
            space += 4;
        } else {
            space += 10;
        }
        return space;
    }

    private final class ChannelControlFrameHandler
        implements ControlFrameHandler {
        @Override
        public void close(int statusCode, ByteBuffer reason) {
            // The status code and reason are not used: any close request from the peer closes the
            // channel with REMOTE_CLOSE_REQUESTED and no exception.
            WebSocketMessageChannel.this.close(
                    MessageChannelClosedReason.REMOTE_CLOSE_REQUESTED,
                    null);
        }

        @Override
        public void ping(ByteBuffer data) {
            IGNORE_CONTROL_FRAMES.ping(data);
        }

        @Override
        public void pong(ByteBuffer data) {
            IGNORE_CONTROL_FRAMES.pong(data);
        }
    }
}
