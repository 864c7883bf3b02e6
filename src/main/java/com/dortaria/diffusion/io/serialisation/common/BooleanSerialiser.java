/*
 * Encodes a Boolean as one byte, 0 for false and 1 for true, and decodes it back.
 */
package com.dortaria.diffusion.io.serialisation.common;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@code Boolean}s.
 *
 */
@CommandSerialiser(spec = "boolean", valueType = Boolean.class)
public final class BooleanSerialiser extends AbstractSerialiser<Boolean> {
    private static final byte FALSE = 0;
    private static final byte TRUE = 1;

    @Override
    public Boolean readUnchecked(InputStream inputStream) throws IOException {
        byte value = EncodedDataCodec.readByte(inputStream);
        // A byte such as 2 matches neither case and fails with IOException naming the value,
        // instead of being read as true.
        switch (value) {
        case FALSE:
            return Boolean.FALSE;

        case TRUE:
            return Boolean.TRUE;

        default:
            throw new IOException("Expected Boolean serialisation but got " + value);
        }
    }

    @Override
    public void write(OutputStream outputStream, Boolean value) throws IOException {
        // A null value fails on unboxing with NullPointerException before any byte is written.
        EncodedDataCodec.writeByte(outputStream, value.booleanValue() ? TRUE : FALSE);
    }
}
