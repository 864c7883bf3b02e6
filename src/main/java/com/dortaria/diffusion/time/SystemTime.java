package com.dortaria.diffusion.time;

/**
 * A source of the current system time.
 * <p>
 * The time source can be replaced within this package.
 *
 */
public final class SystemTime {

    private static final TimeSource JDK_IMPLEMENTATION = System::currentTimeMillis;

    /**
     * Read on every call, so replacing it changes the time seen by all callers, including
     * stopwatches already running.
     */
    private static TimeSource instance = JDK_IMPLEMENTATION;

    private SystemTime() {
        // Not used
    }

    /**
     * Get the current time in milliseconds.
     *
     * @return the current time
     * @see System#currentTimeMillis()
     */
    public static long currentTimeMillis() {
        return instance.currentTimeMillis();
    }

    static void restoreJDKImplementation() {
        set(JDK_IMPLEMENTATION);
    }

    /**
     * Package-private, so only code in this package can swap the source.
     * restoreJDKImplementation() puts back the system clock.
     */
    static void set(TimeSource instance) {
        SystemTime.instance = instance;
    }

}
