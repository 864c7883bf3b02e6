package com.dortaria.diffusion.queues.throttling;

import com.dortaria.diffusion.api.publisher.ClientThrottler;
import com.dortaria.diffusion.client.features.control.clients.MessageQueuePolicy;
import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.message.MessageChannelListener;
import com.dortaria.diffusion.threads.MultiplexerOnly;

/**
 * An internal version of the throttler.
 *
 */
public interface InternalThrottler extends ClientThrottler {
    /**
     * Marker object indicating that throttling is not required.
     */
    InternalThrottler UNTHROTTLED = new NullThrottler();

    /**
     * Returns the throttler type.
     *
     * @return the type
     */
    MessageQueuePolicy.ThrottlerType getThrottlerType();

    /**
     * Is throttled.
     *
     * @return <code>true</code> if the throttle rate is breached
     */
    @MultiplexerOnly
    boolean isThrottled();

    /**
     * Checks to see whether this next message is wanted.
     *
     * @param message     the message
     * @return <code>true</code> if the message is wanted
     */
    @MultiplexerOnly
    boolean wantsNextMessage(final InternalMessage message);

    /**
     * Notifies that the send is completed.
     *
     * @param result          the result of the last send attempt
     * @param numberWritten   the number of messages written
     */
    @MultiplexerOnly
    void writeComplete(
        MessageChannelListener.SendResult result,
        int numberWritten);
}
