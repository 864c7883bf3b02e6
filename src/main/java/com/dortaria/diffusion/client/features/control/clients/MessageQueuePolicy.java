package com.dortaria.diffusion.client.features.control.clients;

/**
 * How a session's outbound queue is conflated and throttled.
 */
public interface MessageQueuePolicy {

    /**
     * @return whether the queue is conflated
     */
    boolean isConflated();

    /**
     * @return how the queue is throttled
     */
    ThrottlerType getThrottlerType();

    /**
     * @return the throttling limit, in the throttler type's unit
     */
    int getThrottlingLimit();

    /**
     * The ways a queue can be throttled.
     */
    enum ThrottlerType {
        /** Not throttled. */
        UNTHROTTLED,
        /** At most the limit of messages a second. */
        MESSAGES_PER_SECOND,
        /** At most the limit of bytes a second. */
        BYTES_PER_SECOND,
        /** One message each limit milliseconds. */
        MESSAGE_INTERVAL,
        /** Messages held for the limit of milliseconds. */
        BUFFER_INTERVAL
    }
}
