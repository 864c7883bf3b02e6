package com.dortaria.diffusion.comms.connection.request;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.clients.token.SessionToken;
import com.dortaria.diffusion.comms.connection.ConnectionCapabilities;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;

/**
 * Request carrying the data to establish a reconnection.
 *
 */
public final class ReconnectionRequest extends AbstractConnectRequest {

    /**
     * The token is kept as given. A reconnection carries no principal or credentials, only this
     * token and the sequence positions.
     */
    private final SessionToken token;
    /**
     * This is the highest client reliable sequence number the server may still request. It is
     * paired with the last server sequence the client received.
     */
    private final int availableClientSequence;
    private final int lastServerSequence;

    /**
     * Constructor.
     *
     * @param protocolVersion client version should correspond to the supported version of the server.
     * @param type                                  the connection type
     * @param capabilities                          the capabilities for the connection.
     * @param token                                 the original session token
     * @param availableClientSequence               highest allowed client reliable sequence number
     * @param lastServerSequence                    last reliable server sequence number received
     */
    public ReconnectionRequest(ProtocolVersion protocolVersion, InternalConnectionType type,
        ConnectionCapabilities capabilities, SessionToken token , int availableClientSequence ,
        int lastServerSequence) {

        super(protocolVersion, type, capabilities);
        this.token = token;
        this.availableClientSequence = availableClientSequence;
        this.lastServerSequence = lastServerSequence;
    }

    public int availableClientSequence() {
        return availableClientSequence;
    }

    public SessionToken getToken() {
        return token;
    }

    public int lastServerSequence() {
        return lastServerSequence;
    }

    @Override
    public String toString() {
        // The sequence numbers are formatted with %d, so they always print as plain decimal
        // integers.
        return String.format(
            "%s(%s, %s, %s, %s, %d, %d)",
            ReconnectionRequest.class.getSimpleName(),
            getProtocolVersion(),
            getConnectionType(),
            getCapabilities(),
            token,
            availableClientSequence,
            lastServerSequence);
    }

    @Override
    public ReconnectionRequest withProtocolVersion(ProtocolVersion protocolVersion) {
        return new ReconnectionRequest(
            protocolVersion,
            getConnectionType(),
            getCapabilities(),
            getToken(),
            availableClientSequence(),
            lastServerSequence());
    }
}
