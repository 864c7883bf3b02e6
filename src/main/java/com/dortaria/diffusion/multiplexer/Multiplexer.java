package com.dortaria.diffusion.multiplexer;

/**
 * A thread that handles events and sends the queued messages of its clients.
 */
public interface Multiplexer {

    /**
     * Queues an event to be handled on the multiplexer's thread.
     */
    void enqueueEvent(MultiplexerEvent<?> event);

    /**
     * Runs the task off the multiplexer's thread: at once if the caller is not that thread,
     * else on a background thread.
     */
    void dispatchInNonMultiplexerThread(Runnable task);
}
