/*
 * A throttler that never holds messages back: it reports no breached rate, accepts every message,
 * ignores write results and reports its policy type as UNTHROTTLED. It is shared through
 * InternalThrottler.UNTHROTTLED.
 */
package com.dortaria.diffusion.queues.throttling;

import com.dortaria.diffusion.api.publisher.ClientThrottlerType;
import com.dortaria.diffusion.client.features.control.clients.MessageQueuePolicy;
import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.message.MessageChannelListener;

/**
 * An implementation representing no throttling.
 *
 */
final class NullThrottler implements InternalThrottler {
    NullThrottler() {
        // NOP
    }

    @Override
    public MessageQueuePolicy.ThrottlerType getThrottlerType() {
        return MessageQueuePolicy.ThrottlerType.UNTHROTTLED;
    }

    @Override
    public ClientThrottlerType getType() {
        // This has no ClientThrottlerType; getThrottlerType reports the policy type instead.
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int getLimit() {
        // -1 is returned because there is no limit.
        return -1;
    }

    @Override
    public boolean isThrottled() {
        return false;
    }

    @Override
    public boolean wantsNextMessage(final InternalMessage message) {
        return true;
    }

    @Override
    public void writeComplete(
            final MessageChannelListener.SendResult result,
            final int numberWritten) {
        // NOP
    }
}
