package com.dortaria.diffusion.messagequeue;

import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.queues.throttling.InternalThrottler;
import com.dortaria.diffusion.threads.MultiplexerOnly;

/**
 * An outbound queue
 */
public interface OutboundMessageQueue extends OutboundMessageQueueNumbers, Iterable<InternalMessage> {

    /**
     * The result of a queue operation.
     */
    public static enum QueueResult {

        /**
         * The message was accepted.
         */
        ACCEPTED,

        /**
         * The message was not accepted because the queue was already full.
         */
        QUEUE_FULL
    }

    /**
     * Adds a delta to the sequencer.
     *
     * @param delta
     */
    @MultiplexerOnly
    void addToSequence(int delta);

    /**
     * @return The number of estimated bytes that are currently queued.
     */
    @MultiplexerOnly
    long bytesQueued();

    /**
     * @return {@code true} if this queue reports that its send has been delayed.
     */
    @MultiplexerOnly
    boolean canDelaySend();

    /**
     * Clear this queue.
     */
    @MultiplexerOnly
    void clear();

    /**
     * @return A detailed summary of this queue.
     */
    @MultiplexerOnly
    String createSummary();

    /**
     * Returns the queue configuration.
     */
    @MultiplexerOnly
    OutboundQueueConfiguration getConfiguration();

    /**
     * Gets the throttler.
     *
     * @return The throttler for this outbound queue representation. Not {@code null}.
     */
    @MultiplexerOnly
    InternalThrottler getThrottler();

    /**
     * @return Whether one or more messages are available.
     */
    @MultiplexerOnly
    boolean hasAvailableMessages();

    /**
     * @return {@code true} if, and only if, there's still capacity to
     * accept {@code message}
     */
    @MultiplexerOnly
    boolean hasCapacityFor(InternalMessage message);

    /**
     * @return The next message to be send.
     */
    @MultiplexerOnly
    InternalMessage peek();

    /**
     * @return The next message to be send.
     */
    @MultiplexerOnly
    InternalMessage poll();

    /**
     * Queues a message.
     *
     * @param message
     */
    @MultiplexerOnly
    QueueResult queue(InternalMessage message);

    /**
     * Re-applies configuration options.
     *
     * @param configuration
     */
    @MultiplexerOnly
    void reconfigure(OutboundQueueConfiguration configuration);

    /**
     * Sets the sequence number of this queue.
     *
     * @param sequence
     */
    @MultiplexerOnly
    void setSequence(int sequence);

}
