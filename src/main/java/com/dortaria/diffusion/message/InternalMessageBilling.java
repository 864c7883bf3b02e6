package com.dortaria.diffusion.message;

/**
 * Implements {@link InternalMessage#billedCost()}.
 *
 */
public final class InternalMessageBilling {

    /**
     * Return the billed cost to transmit a message with the given message body
     * size.
     *
     * @param messageBodySize the message body size.
     * @return the billed cost.
     */
    public static int billedCostOf(int messageBodySize) {
        // One unit plus the size shifted right, so an empty body costs 1. With a shift of 10, 0 to
        // 1023 bytes cost 1 and 2048 bytes cost 3.
        return (messageBodySize >> InternalMessage.BILLING_MESSAGE_BIT_SHIFT) + 1;
    }
}
