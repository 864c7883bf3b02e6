/*
 * Reads and writes an Integer through the 32-bit encoding of EncodedDataCodec, so both directions
 * stay symmetric.
 */
package com.dortaria.diffusion.io.serialisation.common;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@code Integer}s.
 *
 */
@CommandSerialiser(spec = "integer", valueType = Integer.class)
public final class IntegerSerialiser extends AbstractSerialiser<Integer> {

    @Override
    protected Integer readUnchecked(InputStream inputStream) throws IOException {
        return EncodedDataCodec.readInt32(inputStream);
    }

    @Override
    public void write(OutputStream outputStream, Integer value) throws IOException {
        // A null value throws NullPointerException from unboxing; unlike read, write does not wrap
        // it in IOException.
        EncodedDataCodec.writeInt32(outputStream, value.intValue());
    }
}
