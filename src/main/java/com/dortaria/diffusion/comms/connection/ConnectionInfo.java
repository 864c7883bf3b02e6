package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;

/**
 * Information about the connection characteristics.
 *
 */
public final class ConnectionInfo {

    /**
     * The connection type.
     */
    private final InternalConnectionType connectionType;

    /**
     * The client and server may advertise supported capabilities with a capability byte.
     */
    private final ConnectionCapabilities capabilities;

    /**
     * Protocol version.
     */
    private final ProtocolVersion protocolVersion;

    /**
     * The time that the client should attempt to reconnect within after a disconnection.
     */
    private final int clientProposedReconnectTime;

    /**
     * Constructor.
     */
    public ConnectionInfo(
            InternalConnectionType connectionType,
            ConnectionCapabilities capabilities,
            ProtocolVersion protocolVersion,
            int clientProposedReconnectTime) {
        // Nothing is checked here. equals, hashCode and toString dereference capabilities,
        // connectionType and protocolVersion, so a null in any of them fails only when those
        // methods are called.
        this.connectionType = connectionType;
        this.capabilities = capabilities;
        this.protocolVersion = protocolVersion;
        this.clientProposedReconnectTime = clientProposedReconnectTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && ConnectionInfo.class == obj.getClass()) {
            ConnectionInfo that = (ConnectionInfo) obj;
            // Type and version are compared by reference, while capabilities are compared with
            // equals. The reconnect time must match exactly.
            return ((this.connectionType == that.connectionType)
                    && (this.protocolVersion == that.protocolVersion)
                    && (this.capabilities.equals(that.capabilities))
                    && (this.clientProposedReconnectTime == that.clientProposedReconnectTime));
        }
        return false;
    }

    /**
     * Getter method.
     *
     * @return the enabled {@link ConnectionCapabilities}
     */
    public ConnectionCapabilities getCapabilities() {
        return capabilities;
    }

    /**
     * Getter method.
     *
     * @return the client proposed reconnect time.
     */
    public int getClientProposedReconnectTime() {
        return clientProposedReconnectTime;
    }

    /**
     * Getter method.
     *
     * @return the connection type
     */
    public InternalConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * Getter method.
     *
     * @return the protocol version.
     */
    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }

    @Override
    public int hashCode() {
        // The fields are combined with factor 31 in this order: capabilities, type, version,
        // reconnect time. These are the same fields equals uses, so equal objects get equal
        // hashes.
        return (31
                * (31
                * (31
                * (capabilities.hashCode()) + connectionType.hashCode()) + protocolVersion.hashCode())
                + clientProposedReconnectTime);
    }

    @Override
    public String toString() {
        // 128 is only the starting capacity; the builder grows if the text is longer.
        final StringBuilder sb = new StringBuilder(128);
        sb
            .append("Type=").append(connectionType.getDisplayName()).append(connectionType.getCategories())
            .append(", Version=").append(protocolVersion)
            .append(", Capabilities=(")
            .append(capabilities)
            .append(", Client Reconnect Time=(")
            .append(clientProposedReconnectTime).append(')');
        return sb.toString();
    }
}
