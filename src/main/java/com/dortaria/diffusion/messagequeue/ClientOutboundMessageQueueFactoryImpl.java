package com.dortaria.diffusion.messagequeue;

import java.util.ArrayDeque;

/**
 * Makes queues that keep their messages in arrival order.
 */
public final class ClientOutboundMessageQueueFactoryImpl implements ClientOutboundMessageQueueFactory {

    @Override
    public OutboundMessageQueue create(OutboundQueueConfiguration configuration) {
        return new OutboundMessageQueueImpl(configuration, new ArrayDeque<>());
    }
}
