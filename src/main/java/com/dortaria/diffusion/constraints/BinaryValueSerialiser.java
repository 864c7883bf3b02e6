/*
 * Reads and writes a BinaryValue as a single byte array in the EncodedDataCodec form. Reading
 * wraps the decoded array in ArrayIBytes, and writing converts the value's bytes back to an array.
 */
package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link BinaryValue} instances.
 */
final class BinaryValueSerialiser extends AbstractSerialiser<BinaryValue> {

    @Override
    protected BinaryValue readUnchecked(InputStream in)
            throws IOException {

        // The byte array is read in the same codec form that write produces.
        return new BinaryValue(
            new ArrayIBytes(
                EncodedDataCodec.readByteArray(in)));
    }

    @Override
    public void write(OutputStream out, BinaryValue value)
            throws IOException {

        EncodedDataCodec.writeByteArray(out, ArrayIBytes.toByteArray(value.getBytes()));
    }
}
