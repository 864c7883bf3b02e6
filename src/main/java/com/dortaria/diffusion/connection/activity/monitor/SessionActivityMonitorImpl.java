/*
 * Keeps at most one connection monitor, made by the factory for each new connection. A new
 * connection shuts down the previous monitor first, pings go to the current one, and a close shuts
 * it down and clears it. Every method locks the instance, so threads see the same current monitor.
 */
package com.dortaria.diffusion.connection.activity.monitor;

import com.dortaria.diffusion.comms.connection.OutboundConnection;

/**
 * Watches a session's connections with a new {@link ConnectionActivityMonitor} for each.
 */
public final class SessionActivityMonitorImpl implements SessionActivityMonitor {

    private final ConnectionActivityMonitorFactory factory;
    /**
     * Null before the first connection and after a close; pings then do nothing.
     */
    private ConnectionActivityMonitor current;

    /**
     * Constructor.
     *
     * @param factory makes the monitor of each connection
     */
    public SessionActivityMonitorImpl(ConnectionActivityMonitorFactory factory) {
        this.factory = factory;
    }

    @Override
    public synchronized void onNewConnection(OutboundConnection connection) {
        // Shuts the old monitor down before replacing it, so it stops watching the connection
        // being replaced.
        if (current != null) {
            current.shutdown();
        }
        current = factory.create(connection);
    }

    @Override
    public synchronized void onSystemPing() {
        if (current != null) {
            current.onSystemPing();
        }
    }

    @Override
    public synchronized void onConnectionClosed() {
        if (current != null) {
            current.shutdown();
            current = null;
        }
    }
}
