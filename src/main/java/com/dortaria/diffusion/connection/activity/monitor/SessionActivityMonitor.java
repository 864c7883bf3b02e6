package com.dortaria.diffusion.connection.activity.monitor;

import com.dortaria.diffusion.comms.connection.OutboundConnection;

/**
 * Watches the connections of a session, one after another as it reconnects.
 */
public interface SessionActivityMonitor {

    /**
     * A monitor that watches nothing, for when monitoring is disabled.
     */
    SessionActivityMonitor NOOP = new SessionActivityMonitor() {
        @Override
        public void onNewConnection(OutboundConnection connection) {
        }

        @Override
        public void onSystemPing() {
        }

        @Override
        public void onConnectionClosed() {
        }
    };

    /**
     * Starts watching a new connection of the session.
     *
     * @param connection the connection
     */
    void onNewConnection(OutboundConnection connection);

    /**
     * Notifies that a system ping arrived on the current connection.
     */
    void onSystemPing();

    /**
     * Stops watching the current connection, which closed.
     */
    void onConnectionClosed();
}
