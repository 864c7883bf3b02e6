package com.dortaria.diffusion.multiplexer;

/**
 * Hands out multiplexers to new clients.
 */
public interface MultiplexerSource<M extends Multiplexer> {

    M nextMultiplexer();
}
