package com.dortaria.diffusion.multiplexer;

/**
 * An event handled on the multiplexer's thread.
 *
 * @param <S> the state the event is handled with
 */
public interface MultiplexerEvent<S extends MultiplexerState> {

    void handleEvent(S state);
}
