/*
 * Encodes a SessionLockRequest as a lock name, a 64-bit request id and one scope byte, and decodes
 * the same layout. The scope byte passes through SCOPE_CONVERTER in both directions, so reading
 * and writing use one table and cannot disagree.
 */
package com.dortaria.diffusion.client.session.impl;

import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readByte;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readInt64;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readString;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeByte;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeInt64;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeString;

import com.dortaria.diffusion.client.session.Session.SessionLockScope;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link SessionLockRequest}.
 *
 */
@CommandSerialiser(spec = "session-lock-request", valueType = SessionLockRequest.class)
public class SessionLockRequestSerialiser extends AbstractSerialiser<SessionLockRequest> {

    /**
     * Two-way table between scope and wire byte: 0 is UNLOCK_ON_SESSION_LOSS and 1 is
     * UNLOCK_ON_CONNECTION_LOSS. Package visibility lets other classes in this package reuse the
     * same mapping. Changing a byte here changes the wire format for both directions.
     */
    static final EnumConverter<SessionLockScope> SCOPE_CONVERTER =
        new EnumConverter.Builder<>(SessionLockScope.class)
            .bimap((byte) 0, SessionLockScope.UNLOCK_ON_SESSION_LOSS)
            .bimap((byte) 1, SessionLockScope.UNLOCK_ON_CONNECTION_LOSS)
            .build();

    /**
     * {@inheritDoc}
     */
    @Override
    protected SessionLockRequest readUnchecked(InputStream source) throws IOException {
        final String lockName = readString(source);
        final long requestId = readInt64(source);

        // The scope byte comes last, after the id, and is mapped back through the table write
        // uses; for example, byte 1 yields UNLOCK_ON_CONNECTION_LOSS.
        final SessionLockScope scope = SCOPE_CONVERTER.fromByte(readByte(source));
        return new SessionLockRequest(lockName, requestId, scope);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(OutputStream target, SessionLockRequest slr) throws IOException {
        writeString(target, slr.getLockName());
        writeInt64(target, slr.getRequestId());
        // Scope is written last so the layout matches readUnchecked.
        writeByte(target, SCOPE_CONVERTER.toByte(slr.getScope()));
    }
}
