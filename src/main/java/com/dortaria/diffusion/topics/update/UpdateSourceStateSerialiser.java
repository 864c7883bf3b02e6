/*
 * Encodes an UpdateSourceState as one byte using a private static converter. write maps a state to
 * its code, and readUnchecked maps a byte read from the stream back to a state.
 */
package com.dortaria.diffusion.topics.update;

import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readByte;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeByte;
import static com.dortaria.diffusion.topics.update.UpdateSourceState.ACTIVE;
import static com.dortaria.diffusion.topics.update.UpdateSourceState.CLOSED;
import static com.dortaria.diffusion.topics.update.UpdateSourceState.INIT;
import static com.dortaria.diffusion.topics.update.UpdateSourceState.STANDBY;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialises {@link UpdateSourceState} values.
 */
@CommandSerialiser(
    spec = "update-source-state",
    valueType = UpdateSourceState.class
)
public class UpdateSourceStateSerialiser extends AbstractSerialiser<UpdateSourceState> {

    /**
     * All four states are bimapped to 0 to 3 in declaration order. For example, ACTIVE is written
     * as 1 and 1 reads back as ACTIVE. The isActive flag is never sent, because after reading it
     * comes from the enum constant itself.
     */
    private static final EnumConverter<UpdateSourceState> CONVERTER = new EnumConverter.Builder<>(UpdateSourceState.class)
        .bimap(0, INIT)
        .bimap(1, ACTIVE)
        .bimap(2, CLOSED)
        .bimap(3, STANDBY)
        .build();

    @Override
    protected UpdateSourceState readUnchecked(InputStream inputStream) throws IOException {
        // Consumes exactly one byte, e.g. 3 gives STANDBY.
        return CONVERTER.fromByte(readByte(inputStream));
    }

    @Override
    public void write(OutputStream outputStream, UpdateSourceState state) throws IOException {
        // Writes exactly one byte, e.g. CLOSED is written as 2.
        writeByte(outputStream, CONVERTER.toByte(state));
    }

}
