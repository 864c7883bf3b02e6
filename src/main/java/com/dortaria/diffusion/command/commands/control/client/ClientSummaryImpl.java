/*
 * Holds an immutable summary of a client session, namely its principal, client type and transport
 * type, with value equality over all three fields.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.ClientSummary;

/**
 * Implementation of {@link ClientSummary}.
 */
public final class ClientSummaryImpl implements ClientSummary {

    /**
     * The principal of the client.
     */
    private final String principal;

    /**
     * The client type.
     */
    private final ClientType clientType;

    /**
     * The client's transport type.
     */
    private final TransportType transportType;


    /**
     * Constructor.
     *
     * @param principal the principal of the client.
     * @param clientType the client type.
     * @param transportType the client's transport type.
     */
    public ClientSummaryImpl(
            String principal,
            ClientType clientType,
            TransportType transportType) {
        // Arguments are stored without null checks, and equals and hashCode dereference each of
        // them.
        this.principal = principal;
        this.clientType = clientType;
        this.transportType = transportType;
    }

    @Override
    public ClientType getClientType() {
        return clientType;
    }

    @Override
    public String getPrincipal() {
        return principal;
    }

    @Override
    public TransportType getTransportType() {
        return transportType;
    }

    @Override
    public String toString() {
        // Builds text such as "Principal=admin, Type=JAVA, Transport=WEBSOCKET"; the capacity only
        // sets the initial buffer size.
        final StringBuilder builder = new StringBuilder(50);

        builder.append("Principal="); //$NON-NLS-1$
        builder.append(principal);
        builder.append(", Type="); //$NON-NLS-1$
        builder.append(clientType);
        builder.append(", Transport="); //$NON-NLS-1$
        builder.append(transportType);

        return builder.toString();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (ClientSummaryImpl.class != object.getClass()) {
            return false;
        }
        final ClientSummaryImpl m = (ClientSummaryImpl)object;
        // The type fields are compared by identity because they are enum constants; the
        // exact-class check above excludes other ClientSummary implementations.
        return (clientType == m.clientType && transportType == m.transportType)
            && principal.equals(m.principal);
    }

    @Override
    public int hashCode() {
        // Principal, client type and transport type are folded in with multiplier 31, the same
        // fields that equals compares.
        int hash = principal.hashCode();

        hash = hash * 31 + clientType.hashCode();
        hash = hash * 31 + transportType.hashCode();

        return hash;
    }
}
