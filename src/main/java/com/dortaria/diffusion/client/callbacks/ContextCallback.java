package com.dortaria.diffusion.client.callbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A callback for a request that is handed back the context passed with the request. A request
 * that fails is reported to {@link #onError(Object, ErrorReason)}, which by default treats the
 * request as discarded.
 *
 * @param <C> the context type
 */
public interface ContextCallback<C> {

    /**
     * Notifies that the request failed. By default this calls {@link #onDiscard(Object)}.
     *
     * @param context the context passed to the request
     * @param errorReason why it failed
     */
    default void onError(C context, ErrorReason errorReason) {
        onDiscard(context);
    }

    /**
     * Notifies that the request was discarded and will not complete. By default this does
     * nothing.
     *
     * @param context the context passed to the request
     */
    default void onDiscard(C context) {
    }

    /**
     * Default implementation: logs the error and the discard. The Default classes of
     * sub-interfaces extend it and implement their interface; it implements none itself, so that
     * inside them Default names their own.
     *
     * @param <C> the context type
     */
    class Default<C> {

        private static final Logger LOG = LoggerFactory.getLogger(Default.class);

        /**
         * @param context the context passed to the request
         * @param errorReason why the request failed
         */
        public void onError(C context, ErrorReason errorReason) {
            LOG.warn("{} - error, context={}, reason={}", this, context, errorReason);
        }

        /**
         * @param context the context passed to the request
         */
        public void onDiscard(C context) {
            LOG.debug("{} - request discarded, context={}", this, context);
        }
    }
}
