package com.dortaria.diffusion.multiplexer;

/**
 * A multiplexer event that is told when the multiplexer stops before handling it.
 */
public interface CancellableMultiplexerEvent<S extends MultiplexerState> extends MultiplexerEvent<S> {

    void cancel();
}
