package com.dortaria.diffusion.time;

/**
 * A source of the current time.
 */
public interface TimeSource {

    /**
     * @return the current time in milliseconds since the epoch
     */
    long currentTimeMillis();
}
