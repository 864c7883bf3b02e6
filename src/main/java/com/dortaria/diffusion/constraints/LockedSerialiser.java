/*
 * Reads and writes a Locked constraint as a string then a 64-bit integer, both through
 * EncodedDataCodec.
 */
package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link Locked} constraints: the lock's name, then its sequence.
 */
final class LockedSerialiser extends AbstractSerialiser<Locked> {

    @Override
    protected Locked readUnchecked(InputStream in) throws IOException {
        // Reading the name before the sequence must match the order write uses; any other order
        // breaks the round trip.
        final String lockName = EncodedDataCodec.readString(in);
        return new Locked(lockName, EncodedDataCodec.readInt64(in));
    }

    @Override
    public void write(OutputStream out, Locked value) throws IOException {
        EncodedDataCodec.writeString(out, value.getLockName());
        EncodedDataCodec.writeInt64(out, value.getSequence());
    }
}
