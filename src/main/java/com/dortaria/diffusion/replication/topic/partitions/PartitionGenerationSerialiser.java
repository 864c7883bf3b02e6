/*
 * Encodes a partition generation as two 32-bit integers, the partition and then the generation,
 * followed by a boolean for file recovery. Reading consumes the fields in the same order.
 */
package com.dortaria.diffusion.replication.topic.partitions;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serialiser for a {@link PartitionGeneration}.
 *
 */
@CommandSerialiser(
        spec = "partition-generation",
        valueType = PartitionGeneration.class)
public final class PartitionGenerationSerialiser
        extends AbstractSerialiser<PartitionGeneration> {

    @Override
    protected PartitionGeneration readUnchecked(InputStream inputStream)
            throws IOException {
        // The field order here must match write below; swapping the two int reads would silently
        // exchange partition and generation.
        final int partition = EncodedDataCodec.readInt32(inputStream);
        final int generation = EncodedDataCodec.readInt32(inputStream);
        final boolean fileRecoveryComplete =
                EncodedDataCodec.readBoolean(inputStream);

        return new PartitionGeneration(
                partition,
                generation,
                fileRecoveryComplete);
    }

    @Override
    public void write(
            OutputStream outputStream,
            PartitionGeneration value) throws IOException {
        // For partition 5, generation 3 and recovery complete, this writes int 5, then int 3, then
        // true.
        EncodedDataCodec.writeInt32(outputStream, value.getPartition());
        EncodedDataCodec.writeInt32(outputStream, value.getGeneration());
        EncodedDataCodec.writeBoolean(
                outputStream,
                value.isFileRecoveryComplete());
    }

}
