package com.dortaria.diffusion.client.callbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A callback that receives any number of events until it is closed, or until an error ends it.
 */
public interface Stream extends Callback {

    /**
     * Notifies that the stream is closed; no further events arrive.
     */
    void onClose();

    /**
     * Default implementation: logs each event. The Default classes of sub-interfaces extend it
     * and implement their interface; it implements none itself, so that inside them Default names
     * their own.
     */
    abstract class Default extends Callback.Default {

        private static final Logger LOG = LoggerFactory.getLogger(Default.class);

        /**
         * Logs the close.
         */
        public void onClose() {
            LOG.debug("{} - stream closed", this);
        }
    }
}
