package com.dortaria.diffusion.messagechannel;

import com.dortaria.diffusion.io.nio.MultiplexerExecutor;
import com.dortaria.diffusion.multiplexer.MultiplexerClient;

/**
 * The multiplexer client that a message channel works through.
 */
public interface MessageChannelMultiplexerClient extends MultiplexerClient, MultiplexerExecutor {

    /**
     * Runs the task off the multiplexer's thread.
     */
    void dispatchInNonMultiplexerThread(Runnable task);
}
