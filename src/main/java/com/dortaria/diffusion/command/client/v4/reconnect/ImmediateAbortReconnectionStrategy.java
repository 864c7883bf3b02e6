package com.dortaria.diffusion.command.client.v4.reconnect;

import com.dortaria.diffusion.client.session.reconnect.ReconnectionStrategy;

/**
 * The strategy used when a session has no reconnection timeout: it gives up at once, so a lost
 * connection closes the session.
 */
public final class ImmediateAbortReconnectionStrategy implements ReconnectionStrategy {

    @Override
    public void performReconnection(ReconnectionAttempt reconnectionAttempt) {
        reconnectionAttempt.abort();
    }
}
