package com.dortaria.diffusion.multiplexer.messageclient;

import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.multiplexer.MultiplexerClientState;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.threads.MultiplexerOnly;

/**
 * Provides the state for multiplexer sending messages
 *
 */
@MultiplexerOnly
public interface RecipientMultiplexerState extends MultiplexerClientState {

    /**
     * Sends an {@link InternalMessage} to a recipient
     *
     * @param muxState the multiplexer state
     * @param message InternalMessage destined for a recipient
     * @return <code>true</code> if there are no more messages to be sent
     */
    boolean sendMessage(
        MultiplexerState muxState,
        InternalMessage message);
}
