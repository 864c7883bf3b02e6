package com.dortaria.diffusion.comms.connection.response;

import com.dortaria.diffusion.clients.token.SessionToken;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * Response from the server after an attempt to connect.
 */
public final class ConnectionResponse {
    /**
     * Server response codes indicating the result of the connection/reconnection attempt. To be interpreted in the
     * context of protocol options.
     */
    private final ResponseCode code;
    /**
     * Session Id issued by the server.
     */
    private final InternalSessionId sessionId;
    /**
     * The token that should be used by the client to reconnect to the server.
     */
    private final SessionToken sessionToken;
    /**
     * Preferred protocol level for client to use.
     */
    private final ProtocolVersion protocolVersion;
    /**
     * The system ping period in milliseconds.
     */
    private final long systemPingPeriod;
    /**
     * If a reconnect was accepted without message loss, then the recovery sequence
     * is the message sequence from which the client should start to send/receive messages.
     */
    private final int recoverySequence;
    /**
     * Maximum message size.
     */
    private final int maximumMessageSize;

    /**
     * Combine arguments.
     * @param code                  ResponseCode
     * @param sessionId             InternalSessionId
     * @param sessionToken          SessionToken
     * @param protocolVersion       ProtocolVersion
     * @param systemPingPeriod      long
     * @param recoverySequence      int
     * @param maximumMessageSize    int
     */
    ConnectionResponse(ResponseCode code,
                       InternalSessionId sessionId,
                       SessionToken sessionToken,
                       ProtocolVersion protocolVersion,
                       long systemPingPeriod,
                       int recoverySequence,
                       int maximumMessageSize) {
        // Package-private, so outside callers go through the factories below. These fix the absent
        // values: sequence 0, and -1 for a ping period or message size that was not supplied.
        this.code = code;
        this.sessionId = sessionId;
        this.sessionToken = sessionToken;
        this.protocolVersion = protocolVersion;
        this.systemPingPeriod = systemPingPeriod;
        this.recoverySequence = recoverySequence;
        this.maximumMessageSize = maximumMessageSize;
    }

    /**
     * Create a connection response.
     *
     * @param version         Preferred protocol version for client to use
     * @param sessionId       Session Id issued by the server
     * @param sessionToken    Token that can be used to reconnect this session
     * @param systemPingPeriod The system ping period in milliseconds.
     * @param maximumMessageSize Maximum message size.
     * @return A response.
     */
    public static ConnectionResponse createConnectionResponse(
            ProtocolVersion version,
            InternalSessionId sessionId,
            SessionToken sessionToken,
            long systemPingPeriod,
            int maximumMessageSize) {
        // A fresh connection has no recovery sequence, so 0 is stored. getRecoverySequence throws
        // for OK anyway.
        return new ConnectionResponse(ResponseCode.OK, sessionId, sessionToken, version, systemPingPeriod, 0,
                maximumMessageSize);
    }

    /**
     * Create a reconnect response.
     *
     * @param code                  Result of reconnect attempt
     * @param version               Preferred protocol version for client to use
     * @param sessionId             Session Id for this connection
     * @param sessionToken          Token that can be used to reconnect this session
     * @param systemPingPeriod The system ping period in milliseconds.
     * @param recoverySequence      The message sequence that the client should start to use.
     *
     * @return A response.
     */
    public static ConnectionResponse createReconnectionResponse(
            ResponseCode code,
            ProtocolVersion version,
            InternalSessionId sessionId,
            SessionToken sessionToken,
            long systemPingPeriod,
            int recoverySequence
            ) {
        // The code is checked before construction, so a non-reconnection code throws
        // IllegalArgumentException. A reconnect response never carries a maximum message size, so
        // -1 marks it as absent.
        return new ConnectionResponse(
                reconnectResponseCodeForProtocol(code),
                sessionId, sessionToken, version, systemPingPeriod, recoverySequence, -1);
    }

    /**
     * Create a standard response with a code only.
     *
     * @param code    The response.
     * @param version The preferred protocol version for the client to use.
     *
     * @return A response.
     */
    public static ConnectionResponse createResponse(ProtocolVersion version, ResponseCode code) {
        // Code-only response, for example a failure or a downgrade. Session id and token are null,
        // ping period and message size are -1, and sequence is 0. Readers of those getters must
        // allow for that.
        return new ConnectionResponse(code, null, null, version, -1, 0, -1);
    }

    /**
     * Only the RECONNECTED responses are valid for a reconnection.
     * @param code     The requested code.
     * @return The requested code if it is a RECONNECTED_* code.
     * @throws IllegalArgumentException if the code is not a reconnection code.
     */
    private static ResponseCode reconnectResponseCodeForProtocol(ResponseCode code) {
        // A null code throws NullPointerException from the switch rather than the
        // IllegalArgumentException below.
        switch (code) {
            case RECONNECTED:
            case RECONNECTED_WITH_MESSAGE_LOSS:
                return code;
            default:
                throw new IllegalArgumentException("Unknown reconnection code: " + code);
        }
    }

    /**
     * @return the response code from the server.
     */
    public ResponseCode getCode() {
        return code;
    }

    /**
     * @return the maximum size of any message received or sent.
     */
    public int getMaximumMessageSize() {
        // Returns -1 when the response did not carry a size. That covers reconnects, code-only
        // responses, and deserialised responses before protocol 17.
        return maximumMessageSize;
    }

    /**
     * @return the protocol version to use for this connection
     */
    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * @return The recovery sequence provided for "without message loss" reconnections.
     * @throws  IllegalStateException if code is not {@link ResponseCode#RECONNECTED} .
     * */
    public int getRecoverySequence() throws IllegalStateException {
        // The field always holds a value, but it is only meaningful without message loss. So
        // RECONNECTED_WITH_MESSAGE_LOSS and OK both throw here.
        if (code !=  ResponseCode.RECONNECTED) {
            throw new IllegalStateException("Response code : " + code);
        }
        return recoverySequence;
    }

    /**
     * @return the session id for this connection
     */
    public InternalSessionId getSessionId() {
        return sessionId;
    }

    /**
     * @return the session token for this connection
     */
    public SessionToken getSessionToken() {
        return sessionToken;
    }

    /**
     * @return the system ping period.
     */
    public long getSystemPingPeriod() {
        return systemPingPeriod;
    }

    @Override
    public String toString() {
        // The session id prints as "null" for code-only responses.
        return code.toString() + " " + getProtocolVersion() + " session " + getSessionId();
    }
}
