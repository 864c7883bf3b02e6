/*
 * Writes a session id as two int64 values, server instance then value, and reads them back in the
 * same order into a new SessionIdImpl.
 */
package com.dortaria.diffusion.session.impl;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "session-id", valueType = InternalSessionId.class)
public class SessionIdSerialiser extends AbstractSerialiser<InternalSessionId> {

    @Override
    public InternalSessionId readUnchecked(InputStream in) throws IOException {
        // Both fields are plain int64, so swapping these two reads would silently exchange them.
        long serverInstance = EncodedDataCodec.readInt64(in);
        long value = EncodedDataCodec.readInt64(in);
        return new SessionIdImpl(serverInstance, value);
    }

    @Override
    public void write(OutputStream out, InternalSessionId value)
        throws IOException {
        EncodedDataCodec.writeInt64(out, value.getServerInstance());
        EncodedDataCodec.writeInt64(out, value.getValue());
    }
}
