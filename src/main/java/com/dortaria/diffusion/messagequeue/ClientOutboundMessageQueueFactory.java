package com.dortaria.diffusion.messagequeue;

/**
 * Makes the outbound message queue of a client connection.
 */
public interface ClientOutboundMessageQueueFactory {

    OutboundMessageQueue create(OutboundQueueConfiguration configuration);
}
