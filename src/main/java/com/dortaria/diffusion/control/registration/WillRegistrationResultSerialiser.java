/*
 * Writes a will registration result as a single byte and reads it back through one static enum
 * converter. The converter maps SUCCESS to 0, a group conflict with an existing registration to 1
 * and a topic tree conflict to 2. Both read and write go through that converter, so the mapping
 * stays symmetric.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link Serialiser} for {@link WillRegistrationResult} values.
 *
 */
@CommandSerialiser(spec = "will-registration-result", valueType = WillRegistrationResult.class)
public final class WillRegistrationResultSerialiser
        extends
        AbstractSerialiser<WillRegistrationResult> {

    /**
     * These byte values are the encoded form, so changing one breaks decoding of data written with
     * the existing values.
     */
    private static final EnumConverter<WillRegistrationResult> CONVERTER =
            new EnumConverter.Builder<>(
                    WillRegistrationResult.class)
                    .bimap((byte) 0, WillRegistrationResult.SUCCESS)
                    .bimap((byte) 1, WillRegistrationResult.GROUP_CONFLICT_WITH_EXISTING_REGISTRATION)
                    .bimap((byte) 2, WillRegistrationResult.TOPIC_TREE_CONFLICT_WITH_EXISTING_REGISTRATION)
                    .build();

    @Override
    protected WillRegistrationResult readUnchecked(InputStream stream) throws IOException {
        // For example, a byte of 2 decodes to TOPIC_TREE_CONFLICT_WITH_EXISTING_REGISTRATION.
        return CONVERTER.fromByte(EncodedDataCodec.readByte(stream));
    }

    @Override
    public void write(OutputStream stream, WillRegistrationResult result) throws IOException {
        EncodedDataCodec.writeByte(stream, CONVERTER.toByte(result));
    }
}
