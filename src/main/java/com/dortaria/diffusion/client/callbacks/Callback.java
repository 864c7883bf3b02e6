package com.dortaria.diffusion.client.callbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A callback for a single request. Sub-interfaces add the method that reports success; a request
 * that can no longer complete, because it failed or its session closed, is discarded.
 */
public interface Callback {

    /**
     * Notifies that the request was discarded and will not complete.
     */
    void onDiscard();

    /**
     * Default implementation: logs the discard. The Default classes of sub-interfaces extend it and implement
     * implement their interface; it implements none itself, so that inside them Default names
     * their own.
     */
    class Default {

        private static final Logger LOG = LoggerFactory.getLogger(Default.class);

        public void onDiscard() {
            LOG.debug("{} - request discarded", this);
        }
    }
}
