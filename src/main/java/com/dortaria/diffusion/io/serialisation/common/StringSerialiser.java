/*
 * Delegates both directions to the string encoding of EncodedDataCodec, so the two sides stay in
 * step.
 */
package com.dortaria.diffusion.io.serialisation.common;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@code String}s.
 *
 */
@CommandSerialiser(spec = "string", valueType = String.class)
public final class StringSerialiser extends AbstractSerialiser<String> {

    @Override
    protected String readUnchecked(InputStream inputStream) throws IOException {
        // Unchecked exceptions thrown while decoding reach the caller as IOException, because
        // AbstractSerialiser.read wraps them.
        return EncodedDataCodec.readString(inputStream);
    }

    @Override
    public void write(OutputStream outputStream, String value) throws IOException {
        EncodedDataCodec.writeString(outputStream, value);
    }
}
