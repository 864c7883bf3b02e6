package com.dortaria.diffusion.messagequeue;

/**
 * The sizes and sequence of an outbound message queue.
 */
public interface OutboundMessageQueueNumbers {

    /**
     * @return the number of queued messages
     */
    int size();

    /**
     * @return the most messages queued at once
     */
    int getLargestSize();

    /**
     * @return the most messages the queue may hold
     */
    int getMaximumSize();

    /**
     * @return the sequence number of the last message sent
     */
    int getSequence();
}
