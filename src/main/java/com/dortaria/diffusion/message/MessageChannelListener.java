package com.dortaria.diffusion.message;

import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.threads.InboundThreadOnly;
import com.dortaria.diffusion.threads.MultiplexerOnly;

/**
 * The supplied interface is responsible for performing some processing or
 * transformation on messages as they arrive.
 */
public interface MessageChannelListener extends MessageConsumer {

    /**
     * Update the cumulative send statistics. This method may be called
     * multiple times for every message contained within a transport
     * message.
     *
     * @param state the multiplexer state
     * @param sendResult the result of the send
     * @param messagesSent the number of messages sent
     * @param bytesSent the number of bytes sent
     * @param transportMessages the number of transport messages sent
     * @param currentTimeMillis the current time (millis)
     */
    @MultiplexerOnly
    void messageSendComplete(
        MultiplexerState  state,
        SendResult        sendResult,
        int               messagesSent,
        int               bytesSent,
        int               transportMessages,
        long              currentTimeMillis);

    /**
     * Update the cumulative receive statistics. This method may be called multiple
     * times for every message contained within a transport message.
     *
     * @param messagesReceived the number of messages received
     * @param bytesReceived the number of bytes received
     * @param transportMessages the number of transport messages received.
     */
    @InboundThreadOnly
    void updateInboundStatistics(
        int messagesReceived,
        int bytesReceived,
        int transportMessages);

    /**
     * Called to inform that the message channel has been closed.
     *
     * @param closeReason the reason for closing.
     * @param failureReason the reason or {@code null} if closed normally.
     */
    void messageChannelClosed(MessageChannelClosedReason closeReason, Throwable failureReason);

    /**
     * If the message channel should only take actions consuming messages on a single thread, which is
     * not the multiplexer thread, then the thread affinity key can be used to enforce this restriction.
     *
     * @return the identifier to represent the thread affinity key, or {@code null} if the inbound
     * messages can be consumed on any thread.
     */
    default Object inboundThreadAffinityKey() {
        // Null means inbound messages may be consumed on any thread. Return a non-null key to pin
        // consumption to one thread.
        return null;
    }

    /**
     * Enum of expected results from {@link MessageChannelListener#messageSendComplete}.
     */
    enum SendResult {

        /**
         * The queue of messages being sent has been fully drained
         */
        QUEUE_DRAINED,

        /**
         * Some messages are ready for sending, but they were not drained
         */
        MESSAGES_PENDING,

        /**
         * Message send aborted early, connection was reset or otherwise broken
         */
        ABORT,
    }

    /**
     * Simple {@link MessageChannelListener} that does nothing.
     */
    class NullMessageChannelListener implements MessageChannelListener {

        /**
         * Every send result is discarded, ABORT included. A channel with this listener gives no
         * sign of drained or pending queues.
         */
        @Override
        public void messageSendComplete(
                MultiplexerState state,
                SendResult sendResult,
                int messagesSent,
                int bytesSent,
                int transportMessages,
                long currentTimeMillis) {
            // No implementation
        }

        /**
         * Inbound counts are dropped, so no receive statistics build up for a channel using this
         * listener.
         */
        @Override
        public void updateInboundStatistics(
                int messagesReceived,
                int bytesReceived,
                int transportMessages) {
            // No implementation
        }

        /**
         * A close, including its failure cause, goes unseen here. Any cleanup needed on close must
         * happen somewhere other than this listener.
         */
        @Override
        public void messageChannelClosed(
                MessageChannelClosedReason closeReason,
                Throwable closeException) {
            // No implementation
        }

        /**
         * Received messages are dropped with no processing.
         */
        @Override
        public void messageReceived(InternalMessage message) {
            // No implementation
        }
    }
}
