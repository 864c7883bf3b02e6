package com.dortaria.diffusion.multiplexer;

/**
 * A client of a multiplexer, which can hand it events.
 */
public interface MultiplexerClient {

    void enqueueEvent(MultiplexerEvent<?> event);
}
