/*
 * Holds what a reconnection needs to repeat the connection cascade: the server list, the cascade
 * event listener, the connection type and the capabilities. The same values are used for every
 * reconnect attempt of one connection.
 */
package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.api.internal.connection.ServerDetails;

import java.util.List;

/**
 * Parameters used to reconnect an outbound connection.
 */
final class ReconnectionParameters {

    /**
     * Stored as given without copying and passed to the cascade driver on each reconnect.
     */
    private final List<ServerDetails> serverDetails;
    private final CascadeEventListener eventListener;
    private final InternalConnectionType connectionType;
    private final ConnectionCapabilities capabilities;

    ReconnectionParameters(
        List<ServerDetails> serverDetails,
        CascadeEventListener eventListener,
        InternalConnectionType connectionType,
        ConnectionCapabilities capabilities) {

        super();
        this.serverDetails = serverDetails;
        this.eventListener = eventListener;
        this.connectionType = connectionType;
        this.capabilities = capabilities;
    }

    ConnectionCapabilities getCapabilities() {
        return capabilities;
    }

    InternalConnectionType getConnectionType() {
        return connectionType;
    }

    CascadeEventListener getEventListener() {
        return eventListener;
    }

    List<ServerDetails> getServerDetails() {
        return serverDetails;
    }
}
