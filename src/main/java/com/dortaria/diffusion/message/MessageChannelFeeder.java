package com.dortaria.diffusion.message;

import com.dortaria.diffusion.threads.MultiplexerOnly;

/**
 * A class that can be polled to return messages for outbound send over a
 * {@link MessageChannel}.
 *
 */
@MultiplexerOnly
public interface MessageChannelFeeder {

    /**
     * Returns the next message to be sent without actually removing it from the
     * feeder. Note that the message will only be added to be sent in the output
     * stream once it has been polled from the feeder.
     *
     * @return The next message, or {@code null} if there are no messages.
     */
    InternalMessage peekMessage();

    /**
     * Returns the next message and remove it from the feeder. Upon return from
     * this method the caller must take steps to ensure the returned message is
     * released following use. Ownership of the message, and its associated byte
     * buffers, is transferred to the caller.
     *
     * @return the next message, <code>null</code> if there are no messages.
     */
    InternalMessage pollMessage();
}
