package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.threads.InboundThreadOnly;

/**
 * Callbacks for outbound connection events.
 *
 */
public interface OutboundConnectionCallbacks {

    /**
     * Called when the session is terminated due to an unrecoverable error with the connection.
     * <P>
     * This may be executed on the Diffusion inbound thread. Implementations must be careful that blocking operations
     * such as downloading large files, or performing computationally expensive operations are not performed in this
     * callback.
     */
    @InboundThreadOnly
    void onLost();

    /**
     * Called when the session is terminated. This callback will only be called if the client SENDS a close to the
     * server.
     * <P>
     * This will be executed on the connection closing thread, blocking this thread will delay the termination of a
     * client.
     */
    void onClosed();

    /**
     * Called when the session has exceeded its maximum remaining message size.
     */
    void onMaximumMessageSizeExceeded();
}
