package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;

/**
 * The request failed because the cluster was repartitioning.
 */
public class ClusterRepartitionException extends SessionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public ClusterRepartitionException(String message) {
        super(message);
    }

    /**
     * @param message what happened
     * @param cause the cause
     */
    public ClusterRepartitionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause the cause
     */
    public ClusterRepartitionException(Throwable cause) {
        super(cause);
    }
}
