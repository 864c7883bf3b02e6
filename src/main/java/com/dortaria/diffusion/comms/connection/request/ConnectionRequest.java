package com.dortaria.diffusion.comms.connection.request;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.comms.connection.ConnectionCapabilities;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;

import java.util.Map;

/**
 * ConnectRequest implementation carrying the data to establish a new connection.
 *
 */
public final class ConnectionRequest extends AbstractConnectRequest implements ConnectRequest {

    private final String principal;
    private final Credentials credentials;
    /**
     * The map is stored by reference and not copied here. Changes the caller makes to it later
     * show through getProposedSessionProperties.
     */
    private final Map<String, String> proposedSessionProperties;
    private final int reconnectionTimeout;

    /**
     * Constructor.
     *
     * @param protocolVersion                       of connection
     * @param capabilities                          the capabilities for the connection.
     * @param connectionType                        the connection type
     * @param principal                             the principal of the connection
     * @param credentials                           User credentials this connection should be authenticated with
     * @param proposedSessionProperties             session properties proposed by the client
     * @param reconnectionTimeout                   proposed client reconnection timeout
     */
    public ConnectionRequest(ProtocolVersion protocolVersion, InternalConnectionType connectionType,
        ConnectionCapabilities capabilities, String principal, Credentials credentials,
        Map<String, String> proposedSessionProperties, int reconnectionTimeout) {

        // The constructor parameters are ordered version, type, capabilities. The parameter
        // documentation lists them in a different order.
        super(protocolVersion, connectionType, capabilities);
        this.principal = principal;
        this.credentials = credentials;
        this.proposedSessionProperties = proposedSessionProperties;
        this.reconnectionTimeout = reconnectionTimeout;
    }

    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    @Override
    public String getPrincipal() {
        return principal;
    }

    @Override
    public Map<String, String> getProposedSessionProperties() {
        return proposedSessionProperties;
    }

    /**
     * This getter is not part of ConnectRequest. It is only reachable through this concrete type.
     */
    public int getReconnectionTimeout() {
        return reconnectionTimeout;
    }

    @Override
    public String toString() {
        // Credentials are formatted with their own toString, so whatever that yields appears in
        // this text.
        return String.format(
            "%s(%s, %s, %s, %s, %s, %s, %s)",
            ConnectionRequest.class.getSimpleName(),
            getProtocolVersion(),
            getConnectionType(),
            getCapabilities(),
            getPrincipal(),
            getCredentials(),
            getProposedSessionProperties(),
            getReconnectionTimeout());
    }

    @Override
    public ConnectionRequest withProtocolVersion(ProtocolVersion protocolVersion) {
        return new ConnectionRequest(
            protocolVersion,
            getConnectionType(),
            getCapabilities(),
            getPrincipal(),
            getCredentials(),
            getProposedSessionProperties(),
            getReconnectionTimeout());
    }
}
