package com.dortaria.diffusion.client.callbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A callback for a request. Sub-interfaces add the method that reports success. A request that
 * fails is reported to {@link #onError(ErrorReason)}, which by default treats the request as
 * discarded.
 */
public interface Callback {

    /**
     * Notifies that the request failed. By default this calls {@link #onDiscard()}.
     *
     * @param errorReason why it failed
     */
    default void onError(ErrorReason errorReason) {
        onDiscard();
    }

    /**
     * Notifies that the request was discarded and will not complete. By default this does
     * nothing.
     */
    default void onDiscard() {
    }

    /**
     * Default implementation: logs the error and the discard. The Default classes of
     * sub-interfaces extend it and implement their interface; it implements none itself, so that
     * inside them Default names their own.
     */
    class Default {

        private static final Logger LOG = LoggerFactory.getLogger(Default.class);

        /**
         * @param errorReason why the request failed
         */
        public void onError(ErrorReason errorReason) {
            LOG.warn("{} - error, reason={}", this, errorReason);
        }

        /**
         * Logs the discard.
         */
        public void onDiscard() {
            LOG.debug("{} - request discarded", this);
        }
    }
}
