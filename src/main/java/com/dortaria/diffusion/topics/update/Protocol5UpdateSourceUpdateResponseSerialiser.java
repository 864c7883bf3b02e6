/*
 * Encodes an UpdateResult for the protocol 5 update-source update response as a boolean error
 * flag, followed by a code byte only when the flag is true. write takes the flag from isError and
 * adds the byte only for errors. readUnchecked reads the flag first and reads a byte only when the
 * flag is set. Both sides must keep this order, or any data after the response would be read at
 * the wrong position.
 */
package com.dortaria.diffusion.topics.update;

import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readBoolean;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readByte;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeBoolean;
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
@CommandSerialiser(spec = "protocol5-update-source-update-response", valueType = UpdateResult.class)
public class Protocol5UpdateSourceUpdateResponseSerialiser extends AbstractSerialiser<UpdateResult> {

    /**
     * Codes 0 to 4, 7 and 8 are bimapped. CLUSTER_REPARTITION and INCOMPATIBLE_STATE are both
     * mapped to 1 for writing. Incoming 9 and 10 are read as INCOMPATIBLE_UPDATE, so under this
     * protocol both of those errors arrive as INCOMPATIBLE_UPDATE. UNSATISFIED_CONSTRAINT and
     * INVALID_UPDATE_STREAM are declared unmapped.
     */
    static final EnumConverter<UpdateResult> CONVERTER =
        new Builder<>(UpdateResult.class).bimap(7, EXCLUSIVE_UPDATER_CONFLICT)
            .bimap(1, INCOMPATIBLE_UPDATE)
            .bimap(3, INVALID_UPDATER)
            .bimap(4, MISSING_TOPIC)
            .bimap(0, SUCCESS)
            .bimap(2, UPDATE_FAILED)
            .bimap(8, DELTA_WITHOUT_VALUE)
            .map(CLUSTER_REPARTITION, 1)
            .map(9, INCOMPATIBLE_UPDATE)
            .map(INCOMPATIBLE_STATE, 1)
            .map(10, INCOMPATIBLE_UPDATE)
            .unmapped(UNSATISFIED_CONSTRAINT)
            .unmapped(INVALID_UPDATE_STREAM)
            .build();

    @Override
    protected UpdateResult readUnchecked(InputStream inputStream) throws IOException {
        // A true flag means an error code byte follows. For example, true then 4 gives
        // MISSING_TOPIC.
        if (readBoolean(inputStream)) {
            return CONVERTER.fromByte(readByte(inputStream));
        }
        // A false flag carries no byte after it and is taken as success.
        return UpdateResult.SUCCESS;
    }

    @Override
    public void write(OutputStream outputStream, UpdateResult value) throws IOException {
        // SUCCESS is the only result for which isError is false, so it is sent as just the flag
        // false. Its bimapped code 0 is never written by this method and would only be read if
        // another writer sent true followed by 0.
        final boolean isError = value.isError();
        writeBoolean(outputStream, isError);
        if (isError) {
            final byte valueByte = CONVERTER.toByte(value);
            writeByte(outputStream, valueByte);
        }
    }

}
