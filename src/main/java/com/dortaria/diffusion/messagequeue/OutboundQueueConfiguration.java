package com.dortaria.diffusion.messagequeue;

import com.dortaria.diffusion.java7.Java7;
import com.dortaria.diffusion.queues.throttling.InternalThrottler;

/**
 * Configuration settings for outbound queues.
 */
public final class OutboundQueueConfiguration {

    /**
     * Defaults: no conflation, no byte limits, 1000 messages, and both thresholds off (-1).
     */
    public static final OutboundQueueConfiguration DEFAULT_QUEUE_CONFIGURATION = new OutboundQueueConfiguration(
        false, // conflationEnabled
        Long.MAX_VALUE, // maximumQueuedBytes
        Long.MAX_VALUE, // maximumConnectorBytes
        1000, // maximumQueueSize
        -1, // lowerThreshold
        -1, // upperThreshold
        InternalThrottler.UNTHROTTLED); // throttler

    /**
     * @param valueToCheck The value
     * @param lowestAllowed The lowest allowed value
     * @param varName The name of the value
     * @return The value
     * @throws IllegalArgumentException If the value is out of range
     */
    private static int requireAtLeast(int valueToCheck, int lowestAllowed, String varName) {
        if (valueToCheck < lowestAllowed) {
            throw new IllegalArgumentException(varName + " must be at least " + lowestAllowed);
        } else {
            return valueToCheck;
        }
    }

    /**
     * @param valueToCheck The value
     * @param lowestAllowed The lowest allowed value
     * @param varName The name of the value
     * @return The value
     * @throws IllegalArgumentException If the value is out of range
     */
    private static long requireAtLeast(long valueToCheck, long lowestAllowed, String varName) {
        if (valueToCheck < lowestAllowed) {
            throw new IllegalArgumentException(varName + " must be at least " + lowestAllowed);
        } else {
            return valueToCheck;
        }
    }

    /**
     * @param lowerThreshold The value to check
     * @param upperThreshold The value to check
     * @throws IllegalArgumentException If either of the args is not valid
     */
    private static void validateThresholds(int lowerThreshold, int upperThreshold) {
        // The lower threshold is a percentage from 0 to 99, or -1 for none.
        if ((lowerThreshold < -1) || (lowerThreshold > 99)) {
            throw new IllegalArgumentException("Lower queue threshold " + lowerThreshold + " invalid");
        }

        // An upper threshold, unless -1 for none, is a percentage from 1 to 100 and must exceed
        // the lower one; a lower of -1 passes with any upper.
        if (upperThreshold != -1) {
            if ((upperThreshold < 1) || (upperThreshold > 100)) {
                throw new IllegalArgumentException("Upper queue threshold " + upperThreshold + " invalid");
            }
            if (lowerThreshold >= upperThreshold) {
                throw new IllegalArgumentException("Lower queue threshold must be less than upper threshold");
            }
        }
    }

    private final boolean conflationEnabled;
    private final long maximumQueuedBytes;
    private final long maximumConnectorBytes;
    private final int maximumQueueSize;
    private final int lowerThreshold;
    private final int upperThreshold;
    private final InternalThrottler throttler;
    private final int messagesLowerThreshold;
    private final int messagesUpperThreshold;

    /**
     * Package-private, so outside the package instances come from DEFAULT_QUEUE_CONFIGURATION and
     * the with* methods.
     */
    OutboundQueueConfiguration(
        boolean conflationEnabled,
        long maximumQueuedBytes,
        long maximumConnectorBytes,
        int maximumQueueSize,
        int lowerThreshold,
        int upperThreshold,
        InternalThrottler throttler) {
        // Thresholds are checked before any field is set, so an invalid pair never yields an
        // instance.
        validateThresholds(lowerThreshold, upperThreshold);

        this.conflationEnabled = conflationEnabled;
        // Byte limits may be zero; the queue size must be at least one.
        this.maximumQueuedBytes = requireAtLeast(maximumQueuedBytes, 0L, "maximumQueuedBytes");
        this.maximumConnectorBytes = requireAtLeast(maximumConnectorBytes, 0L, "maximumConnectorBytes");
        this.maximumQueueSize = requireAtLeast(maximumQueueSize, 1, "maximumQueueSize");
        this.lowerThreshold = lowerThreshold;
        this.upperThreshold = upperThreshold;
        this.throttler = throttler;

        if (lowerThreshold == -1) {
            this.messagesLowerThreshold = -1;
        }
        else {
            // Integer percentage of maximumQueueSize, truncated: 15% of 10 gives 1, and 5% of 10
            // gives 0.
            this.messagesLowerThreshold = (int) ((long) lowerThreshold * maximumQueueSize / 100);
        }

        // An upper threshold of 80% of 1000 gives 800; 5% of 10 truncates to 0 and is raised to 1.
        if (upperThreshold == -1) {
            this.messagesUpperThreshold = -1;
        }
        else {
            // Always allow one
            this.messagesUpperThreshold = Math.max((int) ((long) maximumQueueSize * upperThreshold / 100), 1);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final OutboundQueueConfiguration other = (OutboundQueueConfiguration) obj;
        // The message thresholds are derived from fields compared here, so they need no test of
        // their own; the throttler is compared by identity.
        if ((conflationEnabled != other.conflationEnabled) ||
            (lowerThreshold != other.lowerThreshold) ||
            (upperThreshold != other.upperThreshold) ||
            (maximumQueueSize != other.maximumQueueSize) ||
            (maximumConnectorBytes != other.maximumConnectorBytes) ||
            (maximumQueuedBytes != other.maximumQueuedBytes) ||
            (throttler != other.throttler)) {
            return false;
        }
        return true;
    }

    /**
     * @return the lowerThreshold
     */
    public int getLowerThreshold() {
        return lowerThreshold;
    }

    /**
     * @return the maximumConnectorBytes
     */
    public long getMaximumConnectorBytes() {
        return maximumConnectorBytes;
    }

    /**
     * @return the maximumQueueSize
     */
    public int getMaximumQueueSize() {
        return maximumQueueSize;
    }

    /**
     * @return the maximumQueuedBytes
     */
    public long getMaximumQueuedBytes() {
        return maximumQueuedBytes;
    }

    /**
     * @return the messagesLowerThreshold
     */
    public int getMessagesLowerThreshold() {
        return messagesLowerThreshold;
    }

    /**
     * @return the messagesUpperThreshold
     */
    public int getMessagesUpperThreshold() {
        return messagesUpperThreshold;
    }

    /**
     * @return the throttler
     */
    public InternalThrottler getThrottler() {
        return throttler;
    }

    /**
     * @return the upperThreshold
     */
    public int getUpperThreshold() {
        return upperThreshold;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses.
        result = prime * result + (conflationEnabled ? 1231 : 1237);
        result = prime * result + Java7.longHashCode(maximumConnectorBytes);
        result = prime * result + Java7.longHashCode(maximumQueuedBytes);
        result = prime * result + maximumQueueSize;
        result = prime * result + lowerThreshold;
        result = prime * result + upperThreshold;
        result = prime * result + throttler.hashCode();
        return result;
    }

    /**
     * @return the conflationEnabled
     */
    public boolean isConflationEnabled() {
        return conflationEnabled;
    }

    @Override
    public String toString() {
        return String.format(
            "size=%d conflation=%b thresholds=[%d, %d] throttler=%s",
            maximumQueueSize,
            conflationEnabled,
            lowerThreshold,
            upperThreshold,
            throttler.getThrottlerType());
    }

    /**
     * @param newConflationEnabled
     * @return a new configuration with the given value for conflation enabled
     */
    public OutboundQueueConfiguration withConflation(boolean newConflationEnabled) {
        // Each with* method builds a new instance through the constructor, so the result is
        // validated again and its message thresholds are recomputed; this instance is unchanged.
        return new OutboundQueueConfiguration(
            newConflationEnabled,
            maximumQueuedBytes,
            maximumConnectorBytes,
            maximumQueueSize,
            lowerThreshold,
            upperThreshold,
            throttler);
    }

    /**
     * @param newMaximumConnectorBytes
     * @return a new configuration with the given value for maximum connector bytes
     */
    public OutboundQueueConfiguration withMaximumConnectorBytes(long newMaximumConnectorBytes) {
        return new OutboundQueueConfiguration(
            conflationEnabled,
            maximumQueuedBytes,
            newMaximumConnectorBytes,
            maximumQueueSize,
            lowerThreshold,
            upperThreshold,
            throttler);
    }

    /**
     * @param newMaximumQueueSize
     * @return a new configuration with the given value for maximum queue size
     */
    public OutboundQueueConfiguration withMaximumQueueSize(int newMaximumQueueSize) {
        // An upper threshold of 50 gives 500 messages for a size of 1000 and 50 for a size of 100.
        return new OutboundQueueConfiguration(
            conflationEnabled,
            maximumQueuedBytes,
            maximumConnectorBytes,
            newMaximumQueueSize,
            lowerThreshold,
            upperThreshold,
            throttler);
    }

    /**
     * @param newMaximumQueuedBytes
     * @return a new configuration with the given value for maximum queued bytes
     */
    public OutboundQueueConfiguration withMaximumQueuedBytes(long newMaximumQueuedBytes) {
        return new OutboundQueueConfiguration(
            conflationEnabled,
            newMaximumQueuedBytes,
            maximumConnectorBytes,
            maximumQueueSize,
            lowerThreshold,
            upperThreshold,
            throttler);
    }

    /**
     * @param newLowerThreshold
     * @param newUpperThreshold
     * @return a new configuration with the given values supplied for thresholds
     */
    public OutboundQueueConfiguration withThresholds(int newLowerThreshold, int newUpperThreshold) {
        // Both thresholds change in one call, so moving the pair past each other never fails the
        // lower-below-upper check on an intermediate pair.
        return new OutboundQueueConfiguration(
            conflationEnabled,
            maximumQueuedBytes,
            maximumConnectorBytes,
            maximumQueueSize,
            newLowerThreshold,
            newUpperThreshold,
            throttler);
    }

    /**
     * @param newThrottler
     * @return a new configuration with the given value for the throttler
     */
    public OutboundQueueConfiguration withThrottler(InternalThrottler newThrottler) {
        // Must not be null, since hashCode and toString dereference it.
        return new OutboundQueueConfiguration(
            conflationEnabled,
            maximumQueuedBytes,
            maximumConnectorBytes,
            maximumQueueSize,
            lowerThreshold,
            upperThreshold,
            newThrottler);
    }
}
