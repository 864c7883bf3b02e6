package com.dortaria.diffusion.logs.i18n;

import com.dortaria.diffusion.util.concurrent.threads.FastThreadLocal;

import java.util.Arrays;

import java8.util.function.Supplier;

import org.slf4j.Logger;

/**
 * Tracks how many times logs have been requested for a given code.
 */
final class SuppressionTracker {

    private static final String SUPPRESSED_CODES_PROPERTY_NAME =
            "diffusion.log_supression.codes";

    private static final int THRESHOLD =
            Integer.getInteger("diffusion.log_suppression.threshold", 3);

    /**
     * The list is split on runs of commas and spaces, so "A, B C" yields three codes.
     */
    private static final String[] SUPPRESSED = System.getProperty(
            SUPPRESSED_CODES_PROPERTY_NAME,
            "PUSH-000056,PUSH-000191,PUSH-000581,PUSH-000592,PUSH-000736,"
                    + "PUSH-000798,TEST005")
            .split("[, ]+");

    static {
        // binarySearch below needs a sorted array, so the configured list is sorted once here,
        // whatever order it was given in.
        Arrays.sort(SUPPRESSED);
    }

    private static final Logger LOG =
            I18nLogger.getLogger(SuppressionTracker.class);

    /**
     * Each thread has its own tracker, so lastCode and logCount are never shared and need no
     * locking.
     */
    private static final FastThreadLocal<SuppressionTracker> THREAD_LOCAL =
            FastThreadLocal.withInitial((Supplier<SuppressionTracker>) SuppressionTracker::new);

    /**
     * Get the SuppressionTracker for the current thread.
     *
     * @return The SuppressionTracker.
     */
    public static SuppressionTracker forThread() {
        return THREAD_LOCAL.get();
    }

    private String lastCode = null;
    private int logCount = 0;

    /**
     * Registers a log and returns true if the log must be suppressed.
     * The check is valid only if called from the thread where it first
     * got created. It's caller's responsibility to decide to log the event
     * based on the returned value.
     *
     * @param code - the I18n code of the event
     * @return true when the log has to be suppressed
     */
    public boolean isSuppressed(String code) {
        // Only consecutive requests for the same code on this thread count. Any other code ends
        // the run.
        if (code.equals(lastCode)) {
            // Unlisted codes are never suppressed and never bump the count. With threshold 3,
            // requests 1 to 3 are logged and the 4th onward are suppressed.
            return Arrays.binarySearch(SUPPRESSED, code) >= 0
                    && ++logCount > THRESHOLD;
        }
        else {
            // The number suppressed is reported once the run ends. A run of 5 with threshold 3
            // reports 2. A null code throws here.
            int oldCount = logCount;
            logCount = 1;
            if (oldCount > THRESHOLD && LOG.isWarnEnabled()) {
                LOG.warn(
                        "LOG_SUPPRESSION",
                        (oldCount - THRESHOLD),
                        lastCode);
            }
            lastCode = code;
            return false;
        }
    }

}
