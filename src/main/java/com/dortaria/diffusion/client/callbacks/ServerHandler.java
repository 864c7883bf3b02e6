package com.dortaria.diffusion.client.callbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An event handler for the server-side operations. The handler may be called
 * from a client-maintained thread. User code should ensure it is thread safe.
 *
 */
public interface ServerHandler {

    /**
     * Default implementation provided which logs calls.
     */
    class Default implements ServerHandler {

        /**
         * One logger is shared by all Default instances. Each message includes this so separate
         * handlers can be told apart.
         */
        private static final Logger LOG = LoggerFactory.getLogger(Default.class);

        @Override
        public void onClose() {
            LOG.debug("{} - server handler closed", this);
        }

        @Override
        public void onError(ErrorReason errorReason) {
            // Errors log at warn. Close and registration log at debug, so they stay hidden unless
            // debug is enabled.
            LOG.warn("{} - server handler error, reason={}", this, errorReason);
        }

        @Override
        public void onRegistered(Registration registration) {
            // The registration argument is not logged.
            LOG.debug("{} - server handler registered", this);
        }
    }

    /**
     * Called when the server handler is deregistered.
     */
    void onClose();

    /**
     * Called when an error occurs for the registration.
     *
     * @param errorReason the reason for the error
     */
    void onError(ErrorReason errorReason);

    /**
     * Called when the registration completes successfully.
     *
     * @param registration the registration
     */
    void onRegistered(Registration registration);
}
