/*
 * Encodes a SessionLockAcquisition as its lock name, its 64-bit sequence and a one-byte scope, in
 * that order. Reading expects the same order. The annotation registers the serialiser under the
 * "session-lock-acquisition" spec for that value type.
 */
package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link SessionLockAcquisition} serialiser.
 */
@CommandSerialiser(spec = "session-lock-acquisition", valueType = SessionLockAcquisition.class)
public final class SessionLockAcquisitionSerialiser extends AbstractSerialiser<SessionLockAcquisition> {

    @Override
    protected SessionLockAcquisition readUnchecked(InputStream in) throws IOException {
        // Fields must be read in the same order write emits them: name, sequence, scope.
        final String lockName = EncodedDataCodec.readString(in);
        final long lockSequence = EncodedDataCodec.readInt64(in);
        // The scope byte is decoded with the converter from SessionLockRequestSerialiser, so
        // acquisitions and lock requests use the same scope codes.
        final Session.SessionLockScope scope = SessionLockRequestSerialiser.SCOPE_CONVERTER.fromByte(
                EncodedDataCodec.readByte(in));
        return new SessionLockAcquisition(lockName, lockSequence, scope);
    }

    @Override
    public void write(OutputStream out, SessionLockAcquisition sessionLockAcquisition) throws IOException {
        EncodedDataCodec.writeString(out, sessionLockAcquisition.getLockName());
        EncodedDataCodec.writeInt64(out, sessionLockAcquisition.getSequence());
        // Uses the same shared converter as readUnchecked, so a written scope reads back as the
        // same value.
        EncodedDataCodec.writeByte(out, SessionLockRequestSerialiser.SCOPE_CONVERTER.toByte(
                sessionLockAcquisition.getScope()));
    }
}
