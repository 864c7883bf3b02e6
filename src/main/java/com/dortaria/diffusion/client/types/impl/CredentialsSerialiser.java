/*
 * Reads and writes credentials as a type code byte followed by the payload byte array, using a
 * fixed two-way table between the type constants and the codes 0, 1 and 2.
 */
package com.dortaria.diffusion.client.types.impl;

import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Serialiser for Credential instances
 *
 */
@CommandSerialiser(spec = "credentials", valueType = Credentials.class)
public final class CredentialsSerialiser
        extends AbstractSerialiser<Credentials> {

    /**
     * build throws if any Credentials.Type constant lacks a reverse mapping, so a new type needs a
     * bimap entry here or this class fails to initialise.
     */
    private static final EnumConverter<Credentials.Type> TYPE_CONVERTER =
            new EnumConverter.Builder<>(Credentials.Type.class)
                    .bimap(0,
                            Credentials.Type.NONE)
                    .bimap(1,
                            Credentials.Type.PLAIN_PASSWORD)
                    .bimap(2,
                            Credentials.Type.CUSTOM)
                    .build();

    @Override
    public Credentials readUnchecked(InputStream in) throws IOException {
        // A code byte with no mapped type makes fromByte throw IllegalArgumentException instead of
        // returning null.
        Credentials.Type type = TYPE_CONVERTER.fromByte(EncodedDataCodec.readByte(in));
        byte[] bytes = EncodedDataCodec.readByteArray(in);
        return new CredentialsImpl(type, bytes);
    }

    @Override
    public void write(OutputStream out, Credentials value) throws IOException {
        // Write order must match readUnchecked: type byte first, then the payload bytes.
        EncodedDataCodec.writeByte(out, TYPE_CONVERTER.toByte(value.getType()));
        EncodedDataCodec.writeByteArray(out, value.toBytes());
    }

}
