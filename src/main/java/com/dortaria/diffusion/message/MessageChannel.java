package com.dortaria.diffusion.message;

import com.dortaria.diffusion.comms.connection.ConnectionInfo;
import com.dortaria.diffusion.io.nio.MultiplexerExecutor;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;

import java.nio.ByteBuffer;

/**
 * A bi-directional, secure or insecure communications channel to another
 * device over any transport.
 */
public interface MessageChannel {

    /**
     * Call to initiate a local close of this channel. The method must be called
     * from a non-multiplexer thread.
     */
    void requestLocalClose();

    /**
     * Event indicating the close sequence is complete.
     *
     * @param reason The reason for the closed channel.
     */
    void onCloseCompleted(MessageChannelClosedReason reason);

    /**
     * Remove the listener.
     */
    void removeListener();

    /**
     * Set the listener for this channel.
     *
     * @param messageChannelListener The listener for this channel.
     */
    void setListener(
        MessageChannelListener  messageChannelListener);

    /**
     * Returns whether this channel is secure.
     *
     * @return whether this channel is secure.
     */
    boolean isSecure();

    /**
     * Create a {@link ConnectionInfo} instance that contains the meta data for that channel.
     *
     * @return the {@link ConnectionInfo} for this channel.
     */
    @MultiplexerOnly
    ConnectionInfo getConnectionInfo();

    /**
     * Close the channel from the multiplexer thread and handle any final
     * cleanup.
     *
     * @param closeReason The reason for the channel closing.
     * @param executor The multiplexer executor.
     * @param bufferPool The buffer pool.
     */
    @MultiplexerOnly
    void closeOutbound(MessageChannelClosedReason closeReason, MultiplexerExecutor executor, DirectByteBufferPool bufferPool);

    /**
     * Close the channel.
     *
     * @param closeReason The reason for the channel closing.
     * @param exception The exception that caused the close, if any.
     */
    void close(MessageChannelClosedReason closeReason, Throwable exception);

    /**
     * Notification of close while still in the open state. Any errors which
     * cause an un-graceful close should be handled in the same method.
     *
     * @param closeReason The reason for the channel closing.
     * @param exception The exception that caused the close, if any.
     */
    @MultiplexerOnly
    void onCloseOutbound(MessageChannelClosedReason closeReason, Throwable exception);

    /**
     * Returns true if the output of this channel is in an open state,
     * otherwise false if it is closing or closed.
     *
     * @return true if in an open state, else false
     */
    @MultiplexerOnly
    boolean isOutputOpen();

    /**
     * Ensure the context is in a state that allows messages to be sent.
     *
     * @return {@code true} if the channel is in an open state, {@code false} otherwise
     */
    @MultiplexerOnly
    boolean prepareToSend();

    /**
     * Send messages that have been queued for sending. Specific semantics of the method depend on the channel type
     * (TCP, SSL, etc). On successful return of the method (i.e. no exception is thrown), all messages retrieved from
     * the {@link MessageChannelFeeder} will either have been written to the outbound byte stream (or pool) or
     * alternatively they will have been placed back on the queue such that they can be peeked and polled by future
     * invocations of this method. If an exception is thrown it implies that we no longer have exclusive ownership of
     * the messages retrieved from the queue - the contents of the messages could have been partially written, or
     * alternatively the contents of the messages could have been released or could still exist on the queue.
     *
     * @param state The state of the multiplexer task that is carrying out this message send.
     * @param queue The message queue from which messages will be retrieved
     * @param currentTime The current time (millis).
     * @param executor The multiplexer executor.
     */
    @MultiplexerOnly
    void sendMessages(MultiplexerState state, MessageChannelFeeder queue, long currentTime, MultiplexerExecutor executor);

    /**
     * Rather than writing to the outbound stream coming from the client the channel is expected to introduce the
     * supplied byte buffer to the outbound stream by reference such that no copying/re-encryption will be performed.
     * If the channel implementation cannot accommodate the immediate inclusion of the supplied buffer into the outbound
     * stream then it must take a local copy of the contents of the buffer and write that copy to the outbound stream
     * at some later time. Upon return from this method the buffer will always have been released to the pool (i.e.
     * {@link ByteBuffer#hasRemaining()} will always return {@code false} upon return).
     *
     * @param responseContent The bytes to transmit to the client.
     * @param bufferPool The pool which may be used to serve buffers for writing/encoding the supplied bytes.
     * @param executor The multiplexer executor.
     */
    @MultiplexerOnly
    void writeResponse(ByteBuffer responseContent, DirectByteBufferPool bufferPool, MultiplexerExecutor executor);
}
