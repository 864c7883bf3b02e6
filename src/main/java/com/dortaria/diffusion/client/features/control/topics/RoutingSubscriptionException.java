package com.dortaria.diffusion.client.features.control.topics;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * A subscription could not be routed.
 */
public class RoutingSubscriptionException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public RoutingSubscriptionException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public RoutingSubscriptionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public RoutingSubscriptionException(Throwable cause) {
        super(cause);
    }
}
