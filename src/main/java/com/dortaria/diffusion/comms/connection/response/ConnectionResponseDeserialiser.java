/*
 * Decodes a server connection response from a byte buffer into a ConnectionResponse, reading
 * fields strictly in wire order: a type marker byte, a protocol version byte, a response code
 * byte, then, for success codes, the session id, session token, system ping period and one
 * trailing int whose meaning depends on the code. An unrecognised header byte yields the
 * UNRECOGNISED result instead of a response, and a token that needs more bytes yields
 * INSUFFICIENT_DATA. Callers must check for those results before treating the returned object as a
 * ConnectionResponse.
 */
package com.dortaria.diffusion.comms.connection.response;

import com.dortaria.diffusion.clients.token.SessionToken;
import com.dortaria.diffusion.clients.token.impl.SessionTokenByteBufferDeserialiser;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.io.bytebuffer.serialisation.AbstractByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytebuffer.serialisation.ByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytebuffer.serialisation.DeserialisationException;
import com.dortaria.diffusion.session.impl.SessionIdImpl;

import java.nio.ByteBuffer;

/**
 * {@link ByteBufferDeserialiser} for {@link ConnectionResponse ConnectionResponses}.
 */
public final class ConnectionResponseDeserialiser extends AbstractByteBufferDeserialiser {

    /**
     * Reads the session token in the middle of the success layout; its result is inspected with
     * DeserialisationResult.decode before the value is used.
     */
    private final ByteBufferDeserialiser tokenDeserialiser = new SessionTokenByteBufferDeserialiser();

    @Override
    public Object doRead(ByteBuffer buffer) throws DeserialisationException {
        //Connection response message type
        if (buffer.get() != 35) {
            return ByteBufferDeserialiser.DeserialisationResult.UNRECOGNISED;
        }

        //Check the protocol level
        ProtocolVersion protocolVersion = ProtocolVersion.fromByte(buffer.get());
        // Versions outside the known range are rejected here, because the later part of the layout
        // is chosen by comparing the version with isAtLeast.
        if (protocolVersion == ProtocolVersion.UNKNOWN_EARLY_VERSION
                || protocolVersion == ProtocolVersion.UNKNOWN_LATER_VERSION) {
            return ByteBufferDeserialiser.DeserialisationResult.UNRECOGNISED;
        }

        ResponseCode responseCode;
        try {
            responseCode = ResponseCode.fromByte(buffer.get());
        }
        catch (IllegalArgumentException e) {
            //Unrecognised response code
            return ByteBufferDeserialiser.DeserialisationResult.UNRECOGNISED;
        }

        // DOWNGRADE is not a SUCCESS type, so it takes this short path too; the fields match what
        // createResponse fills in: null id and token, ping period -1, sequence 0 and maximum
        // message size -1.
        if (!responseCode.isSuccess()) {
            //Nothing more to decode - failure
            return new ConnectionResponse(responseCode, null, null, protocolVersion, -1, 0, -1);
        }

        //decode the session ID first
        SessionIdImpl sessionId = new SessionIdImpl(buffer.getLong(), buffer.getLong());
        //Deserialise the session token
        Object token = tokenDeserialiser.read(buffer);

        //Make sure we had enough data
        ByteBufferDeserialiser.DeserialisationResult tokenDeserialisationResult =
                ByteBufferDeserialiser.DeserialisationResult.decode(token);
        // Only the token read is checked for running out of data; a token result of
        // INSUFFICIENT_DATA is passed straight back to the caller.
        if (tokenDeserialisationResult == ByteBufferDeserialiser.DeserialisationResult.INSUFFICIENT_DATA) {
            return ByteBufferDeserialiser.DeserialisationResult.INSUFFICIENT_DATA;
        }

        //now get the system ping period
        long systemPingPeriod = buffer.getLong();
        // These defaults are kept when the matching int is absent: sequence stays 0 for OK and
        // RECONNECTED_WITH_MESSAGE_LOSS, and the maximum size stays -1 whenever it is not read.
        // For example, an OK response on a version below 17 ends after the ping period and keeps
        // -1.
        int sequence = 0;
        int maxMessageSize = -1;
        if (responseCode == ResponseCode.RECONNECTED) {
            //sequence is only relevant for "without message loss" reconnections
            sequence = buffer.getInt();
        }
        else {
            if (protocolVersion.isAtLeast(ProtocolVersion.PROTOCOL_17_VERSION)) {
                //only provided in connection responses on protocol 17 onwards
                maxMessageSize = buffer.getInt();
            }
        }
        return new ConnectionResponse(
                responseCode,
                sessionId,
                (SessionToken) ByteBufferDeserialiser.DeserialisationResult.deserialisedValue(token),
                protocolVersion,
                systemPingPeriod,
                sequence,
                maxMessageSize);
    }
}
