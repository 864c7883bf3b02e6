package com.dortaria.diffusion.client.callbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A callback for a single request that is handed back the context passed with the request.
 *
 * @param <C> the context type
 */
public interface ContextCallback<C> {

    /**
     * Notifies that the request was discarded and will not complete.
     *
     * @param context the context passed to the request
     */
    void onDiscard(C context);

    /**
     * Default implementation: logs the discard. The Default classes of sub-interfaces extend it and implement
     * implement their interface; it implements none itself, so that inside them Default names
     * their own.
     *
     * @param <C> the context type
     */
    class Default<C> {

        private static final Logger LOG = LoggerFactory.getLogger(Default.class);

        public void onDiscard(C context) {
            LOG.debug("{} - request discarded, context={}", this, context);
        }
    }
}
