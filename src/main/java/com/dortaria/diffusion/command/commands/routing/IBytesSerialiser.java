/*
 * Carries an IBytes value as a length-prefixed run of raw bytes under the "i-bytes" spec, and
 * returns an ArrayIBytes on read whatever IBytes implementation was written.
 */
package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link Serialiser} for {@link IBytes}.
 *
 */
@CommandSerialiser(spec="i-bytes", valueType=IBytes.class)
public final class IBytesSerialiser extends AbstractSerialiser<IBytes> {

    @Override
    protected IBytes readUnchecked(InputStream stream) throws IOException {
        return new ArrayIBytes(EncodedDataCodec.readByteArray(stream));
    }

    @Override
    public void write(OutputStream stream, IBytes value) throws IOException {

        // Writes the length as an int32, then streams the bytes with copyTo instead of passing an
        // array to writeByteArray; readByteArray on the reading side must accept this layout.
        EncodedDataCodec.writeInt32(stream, value.length());
        value.copyTo(stream);
    }
}
