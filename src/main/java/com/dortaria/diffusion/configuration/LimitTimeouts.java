package com.dortaria.diffusion.configuration;

import com.dortaria.diffusion.logs.i18n.I18nLogger;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Limit configured timeouts within a simple 32 bit integral value.
 */
public final class LimitTimeouts {

    private static final Logger LOG = I18nLogger.getLogger(LimitTimeouts.class);

    /**
     * The current maximum timeout of one hour in milliseconds.
     */
    private static final int MAXIMUM_TIMEOUT =
            (int) TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);

    /**
     * Constructor.
     */
    private LimitTimeouts() {
    }

    /**
     * Limit the current timeout.
     *
     * @param timeoutName the configured timeout name
     * @param timeout the configured timeout
     * @return the constrained configured timeout
     */
    public static int limitTimeout(String timeoutName, long timeout) {
        // Timeouts above one hour are capped with a warning, e.g. 7,200,000 ms becomes 3,600,000
        // ms; smaller values are narrowed to int unchanged.
        if (timeout > MAXIMUM_TIMEOUT) {
            LOG.warn(
                "CONFIG_EXCESSIVE_TIMEOUT",
                Long.valueOf(timeout),
                timeoutName,
                Integer.valueOf(MAXIMUM_TIMEOUT));
            return MAXIMUM_TIMEOUT;
        }
        else {
            return (int) timeout;
        }
    }
}
