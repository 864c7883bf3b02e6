/*
 * Encodes a SessionDescription as the principal, the role list, the connection type ordinal as a
 * 32-bit int, a protocol version byte and the session id. It decodes them in that order into a
 * SessionDescriptionImpl. Reading any field out of order shifts all the later ones, so both
 * methods must change together.
 */
package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link SessionDescription}
 */
@CommandSerialiser(
    spec = "session-description",
    valueType = SessionDescription.class
)
public final class SessionDescriptionSerialiser extends AbstractSerialiser<SessionDescription> {

    private final SessionIdSerialiser sessionIdSerialiser;
    
    /**
     * Constructor
     * 
     * @param sessionIdSerialiser
     */
    public SessionDescriptionSerialiser(SessionIdSerialiser sessionIdSerialiser) {
        this.sessionIdSerialiser = sessionIdSerialiser;
    }
    
    @Override
    protected SessionDescriptionImpl readUnchecked(InputStream aInput) throws IOException {
        return new SessionDescriptionImpl(
            EncodedDataCodec.readString(aInput),
            ImmutableSet.from(
              AbstractSerialiser.readList(
                aInput,
                EncodedDataCodec::readString)),
            InternalConnectionType.values()[EncodedDataCodec.readInt32(aInput)],
            ProtocolVersion.fromByte(EncodedDataCodec.readByte(aInput)),
            sessionIdSerialiser.readUnchecked(aInput));
    }

    @Override
    public void write(OutputStream aOutput, SessionDescription aValue) throws IOException {
        EncodedDataCodec.writeString(aOutput, aValue.getPrincipal());
        writeCollection(
            aOutput,
            EncodedDataCodec::writeString,
            aValue.getAssignedRoles());
        // Writes the ordinal, the counterpart of the values() lookup in readUnchecked.
        EncodedDataCodec.writeInt32(aOutput, aValue.getConnectionType().ordinal());
        EncodedDataCodec.writeByte(aOutput, aValue.getProtocolVersionInternal().asByte());
        sessionIdSerialiser.write(aOutput, aValue.getSessionId());
    }

}
