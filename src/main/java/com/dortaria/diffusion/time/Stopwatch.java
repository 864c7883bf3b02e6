package com.dortaria.diffusion.time;

/**
 * A simple stopwatch for measuring elapsed time.
 * <p>
 * This implementation uses the {@link SystemTime} utility to measure time.
 *
 */
public final class Stopwatch {

    /**
     * Captured once, from SystemTime, so a replaced time source governs both the start reading and
     * every later elapsed() reading.
     */
    private final long startMillis;

    /**
     * Create a stopwatch.
     * <p>
     * The stopwatch starts running when you create it.
     */
    public Stopwatch() {
        startMillis = SystemTime.currentTimeMillis();
    }

    /**
     * Get the elapsed time in milliseconds.
     * @return the elapsed time.
     */
    public long elapsed() {
        // The difference is not clamped, so this is negative if the time source goes backwards.
        return SystemTime.currentTimeMillis() - startMillis;
    }

    /**
     * Get the start time of this stopwatch.
     * @return the start time.
     */
    public long startTimeMillis() {
        return startMillis;
    }

}
