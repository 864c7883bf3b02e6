package com.dortaria.diffusion.android;

import java.io.IOException;

/**
 * Thrown when a wait on a channel runs out of time. Android lacks
 * java.nio.channels.InterruptedByTimeoutException before API 26.
 */
public class InterruptedByTimeoutException extends IOException {

    private static final long serialVersionUID = 1L;

    public InterruptedByTimeoutException() {
        super();
    }
}
