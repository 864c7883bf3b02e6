/*
 * Encodes an UpdateResult as a single byte for the protocol 12 update-source update response. One
 * static converter serves both directions: write turns a result into its byte code, and
 * readUnchecked turns a byte read from the stream back into a result. The converter table decides
 * which results come back unchanged after a write and a read.
 */
package com.dortaria.diffusion.topics.update;

import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readByte;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeByte;
import static com.dortaria.diffusion.topics.update.UpdateResult.CLUSTER_REPARTITION;
import static com.dortaria.diffusion.topics.update.UpdateResult.DELTA_WITHOUT_VALUE;
import static com.dortaria.diffusion.topics.update.UpdateResult.EXCLUSIVE_UPDATER_CONFLICT;
import static com.dortaria.diffusion.topics.update.UpdateResult.INCOMPATIBLE_STATE;
import static com.dortaria.diffusion.topics.update.UpdateResult.INCOMPATIBLE_UPDATE;
import static com.dortaria.diffusion.topics.update.UpdateResult.INVALID_UPDATER;
import static com.dortaria.diffusion.topics.update.UpdateResult.INVALID_UPDATE_STREAM;
import static com.dortaria.diffusion.topics.update.UpdateResult.MISSING_TOPIC;
import static com.dortaria.diffusion.topics.update.UpdateResult.SUCCESS;
import static com.dortaria.diffusion.topics.update.UpdateResult.UNSATISFIED_CONSTRAINT;
import static com.dortaria.diffusion.topics.update.UpdateResult.UPDATE_FAILED;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter.Builder;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialises {@link UpdateResult} values.
 */
@CommandSerialiser(spec = "protocol12-update-source-update-response", valueType = UpdateResult.class)
public class Protocol12UpdateSourceUpdateResponseSerialiser extends AbstractSerialiser<UpdateResult> {

    /**
     * Codes 0 to 4 and 7 to 9 are bimapped, so they translate the same way in both directions.
     * INCOMPATIBLE_STATE has no code of its own here. It is mapped to 1 for writing, and byte 1
     * reads back as INCOMPATIBLE_UPDATE, which is also what an incoming 10 reads as.
     * UNSATISFIED_CONSTRAINT and INVALID_UPDATE_STREAM are declared unmapped, and codes 5 and 6 do
     * not appear in the table.
     */
    static final EnumConverter<UpdateResult> CONVERTER = new Builder<>(UpdateResult.class)
        .bimap(0, SUCCESS)
        .bimap(1, INCOMPATIBLE_UPDATE)
        .bimap(2, UPDATE_FAILED)
        .bimap(3, INVALID_UPDATER)
        .bimap(4, MISSING_TOPIC)
        .bimap(7, EXCLUSIVE_UPDATER_CONFLICT)
        .bimap(8, DELTA_WITHOUT_VALUE)
        .bimap(9, CLUSTER_REPARTITION)
        .map(INCOMPATIBLE_STATE, 1)
        .map(10, UpdateResult.INCOMPATIBLE_UPDATE)
        .unmapped(UNSATISFIED_CONSTRAINT)
        .unmapped(INVALID_UPDATE_STREAM)
        .build();

    @Override
    protected UpdateResult readUnchecked(InputStream inputStream) throws IOException {
        // Consumes exactly one byte. For example, 9 gives CLUSTER_REPARTITION and 10 gives
        // INCOMPATIBLE_UPDATE.
        return CONVERTER.fromByte(readByte(inputStream));
    }

    @Override
    public void write(OutputStream outputStream, UpdateResult value) throws IOException {
        // Writes exactly one byte with no separate success marker, so SUCCESS goes out as the code
        // 0.
        writeByte(outputStream, CONVERTER.toByte(value));
    }

}
