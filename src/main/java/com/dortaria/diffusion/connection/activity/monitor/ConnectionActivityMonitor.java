package com.dortaria.diffusion.connection.activity.monitor;

/**
 * Watches one connection: it closes the connection when no system ping arrives in time.
 */
public interface ConnectionActivityMonitor {

    /**
     * Notifies that a system ping arrived, which restarts the wait.
     */
    void onSystemPing();

    /**
     * Stops watching.
     */
    void shutdown();
}
