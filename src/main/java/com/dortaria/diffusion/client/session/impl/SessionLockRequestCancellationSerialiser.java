/*
 * Encodes a SessionLockRequestCancellation as a string lock name followed by a 64-bit request id,
 * and decodes the same layout back. The annotation registers this pair of methods under the
 * session-lock-request-cancellation spec.
 */
package com.dortaria.diffusion.client.session.impl;

import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readInt64;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readString;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeInt64;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeString;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link SessionLockRequestCancellation}.
 *
 */
@CommandSerialiser(spec = "session-lock-request-cancellation", valueType = SessionLockRequestCancellation.class)
public class SessionLockRequestCancellationSerialiser extends AbstractSerialiser<SessionLockRequestCancellation> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected SessionLockRequestCancellation readUnchecked(InputStream source) throws IOException {
        // Fields must be read in exactly the order write emits them. Reading the id first would
        // take string bytes as the number.
        final String lockName = readString(source);
        final long requestId = readInt64(source);
        return new SessionLockRequestCancellation(lockName, requestId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(OutputStream target, SessionLockRequestCancellation slrc) throws IOException {
        // The name goes first and the id second, matching readUnchecked.
        writeString(target, slrc.getLockName());
        writeInt64(target, slrc.getRequestId());
    }
}
