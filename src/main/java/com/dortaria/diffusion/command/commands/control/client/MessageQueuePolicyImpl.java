/*
 * Implements MessageQueuePolicy as an immutable triple of conflation flag, throttler type and
 * throttling limit. Two shared constants cover the unthrottled cases, unconflated and conflated,
 * and the static factories return those or build a new conflated, throttled policy; the
 * constructor is private so every instance comes from these paths. Equality and hashing use all
 * three values.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.features.control.clients.MessageQueuePolicy;

/**
 * The implementation of {@link MessageQueuePolicy}.
 *
 */
public final class MessageQueuePolicyImpl implements MessageQueuePolicy {

    private final boolean conflated;
    private final ThrottlerType throttlerType;
    private final int throttlingLimit;

    /**
     * Constructor.
     *
     * @param conflated message conflation status
     * @param type throttler type
     * @param throttlingLimit throttling limit
     */
    private MessageQueuePolicyImpl(boolean conflated, ThrottlerType type, int throttlingLimit) {
        this.conflated = conflated;
        this.throttlerType = type;
        // An unthrottled policy always stores a limit of 0, so a limit passed with UNTHROTTLED is
        // dropped and cannot make two such policies unequal.
        if (type == ThrottlerType.UNTHROTTLED) {
            this.throttlingLimit = 0;
        } else {
            this.throttlingLimit = throttlingLimit;
        }
    }

    public static MessageQueuePolicy conflated() {
        return CONFLATED;
    }

    public static MessageQueuePolicy createThrottled(ThrottlerType type, int limit) {
        // Example: createThrottled(UNTHROTTLED, 50) returns the CONFLATED constant, whose limit is
        // 0; any other type yields a new conflated policy with the given limit.
        if (type == ThrottlerType.UNTHROTTLED) {
            return conflated();
        }
        return new MessageQueuePolicyImpl(true, type, limit);
    }

    public static MessageQueuePolicy unconstrained() {
        return UNCONFLATED;
    }

    // Constants
    private static final MessageQueuePolicy UNCONFLATED = new MessageQueuePolicyImpl(false,
            ThrottlerType.UNTHROTTLED, 0);
    private static final MessageQueuePolicy CONFLATED = new MessageQueuePolicyImpl(true, ThrottlerType.UNTHROTTLED, 0);

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageQueuePolicy)) {
            return false;
        }

        MessageQueuePolicy other = (MessageQueuePolicy) o;

        // Compares through the interface getters, so a policy of another MessageQueuePolicy class
        // with the same three values is equal to this one.
        return conflated == other.isConflated()
                && throttlerType == other.getThrottlerType()
                && throttlingLimit == other.getThrottlingLimit();
    }

    @Override
    public ThrottlerType getThrottlerType() {
        return throttlerType;
    }

    @Override
    public int getThrottlingLimit() {
        return throttlingLimit;
    }

    @Override
    public int hashCode() {
        int result = 31 + (conflated ? 1231 : 1237);
        result = 31 * result + throttlerType.hashCode();
        result = 31 * result + throttlingLimit;
        return result;
    }

    @Override
    public boolean isConflated() {
        return conflated;
    }

    @Override
    public String toString() {
        return String.format("%s[conflated=%s, %s, limit=%d]",
                MessageQueuePolicyImpl.class.getSimpleName(),
                conflated,
                throttlerType,
                throttlingLimit);
    }
}
