package com.dortaria.diffusion.multiplexer.impl;

/**
 * Told of multiplexer cycles that took too long.
 */
public interface MultiplexerReporter {

    void reportSlowCycle(long cycleDuration, int eventsHandled, long averageEventDuration,
        int clientsHandled, long threshold);
}
