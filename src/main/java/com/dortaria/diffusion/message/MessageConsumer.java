package com.dortaria.diffusion.message;

import com.dortaria.diffusion.threads.InboundThreadOnly;

/**
 * The supplied interface is responsible for performing some processing or
 * transformation on messages as they arrive.
 *
 */
public interface MessageConsumer {

    /**
     * Process the given message.
     *
     * @param message the message
     */
    @InboundThreadOnly
    void messageReceived(InternalMessage message);
}
