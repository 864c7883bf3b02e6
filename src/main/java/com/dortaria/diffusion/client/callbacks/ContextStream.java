package com.dortaria.diffusion.client.callbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A stream that is handed back the context passed when it was opened.
 *
 * @param <C> the context type
 */
public interface ContextStream<C> extends ContextCallback<C> {

    /**
     * Notifies that the stream is closed; no further events arrive.
     *
     * @param context the context passed with the request
     */
    void onClose(C context);

    /**
     * Default implementation: logs each event. The Default classes of sub-interfaces extend it
     * and implement their interface; it implements none itself, so that inside them Default names
     * their own.
     *
     * @param <C> the context type
     */
    abstract class Default<C> extends ContextCallback.Default<C> {

        private static final Logger LOG = LoggerFactory.getLogger(Default.class);

        /**
         * @param context the context passed with the request
         */
        public void onClose(C context) {
            LOG.debug("{} - stream closed, context={}", this, context);
        }
    }
}
