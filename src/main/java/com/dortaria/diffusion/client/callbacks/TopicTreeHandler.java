package com.dortaria.diffusion.client.callbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An event handler for the topic tree operations. The handler may be called
 * from a client-maintained thread. User code should ensure it is thread safe.
 *
 */
public interface TopicTreeHandler {

    /**
     * Default implementation provided which logs callbacks.
     */
    class Default implements TopicTreeHandler {

        /**
         * One logger is shared by all Default instances. Messages include this and the topic path
         * so separate handlers and branches can be told apart.
         */
        private static final Logger LOG = LoggerFactory.getLogger(Default.class);

        @Override
        public void onClose(String topicPath) {
            LOG.debug("{} - Topic tree handler closed for path {}", this, topicPath);
        }

        @Override
        public void onError(String topicPath, ErrorReason errorReason) {
            // Logged at warn, so errors show without debug enabled, unlike the close and
            // registration callbacks.
            LOG.warn("{} - server handler error, topicPath={}, reason={}", this, topicPath, errorReason);
        }

        @Override
        public void onRegistered(String topicPath, Registration registration) {
            // Only the path is logged. The registration argument is not.
            LOG.debug("{} - Topic tree handler registered for path {}", this, topicPath);
        }
    }

    /**
     * Called when the topic tree handler is deregistered.
     *
     * @param topicPath the path branch registered
     */
    void onClose(String topicPath);

    /**
     * Called when an error occurs for the registration.
     *
     * @param topicPath the branch registered
     * @param errorReason the reason for the error
     */
    void onError(String topicPath, ErrorReason errorReason);

    /**
     * Called when the registration completes successfully.
     *
     * @param topicPath the branch registered
     * @param registration the registration
     */
    void onRegistered(String topicPath, Registration registration);
}
