package com.dortaria.diffusion.connection.activity.monitor;

import com.dortaria.diffusion.comms.connection.OutboundConnection;

/**
 * Makes the monitors that watch connections.
 */
public interface ConnectionActivityMonitorFactory {

    /**
     * @param outboundConnection an open connection
     * @return a monitor that watches it, already started
     */
    ConnectionActivityMonitor create(OutboundConnection outboundConnection);
}
