/*
 * Encodes a partition event as one byte for its type, followed by its partition generation, which
 * is written and read by the supplied generation serialiser. Reads consume the same fields in the
 * same order that writes produce them.
 */
package com.dortaria.diffusion.replication.topic.partitions;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serialiser for a {@link PartitionEvent}.
 *
 */
@CommandSerialiser(spec = "partition-event", valueType = PartitionEvent.class)
public final class PartitionEventSerialiser
        extends AbstractSerialiser<PartitionEvent> {

    /**
     * Fixes the byte codes 0, 1 and 2 for the three event types, so the encoding does not depend
     * on enum declaration order; changing a code would stop data written before the change from
     * reading back as the same type.
     */
    private static final EnumConverter<PartitionEvent.Type> TYPE_CONVERTER =
        new EnumConverter.Builder<PartitionEvent.Type>(
                PartitionEvent.Type.class)
            .bimap(0, PartitionEvent.Type.PARTITION_GAINED)
            .bimap(1, PartitionEvent.Type.PARTITION_RECOVERED)
            .bimap(2, PartitionEvent.Type.PARTITION_LOST)
            .build();

    /**
     * Handles every byte after the type code.
     */
    private final PartitionGenerationSerialiser partitionGenerationSerialiser;

    /**
     * Constructor.
     * @param partitionGenerationSerialiser
     *                          the {@link PartitionGenerationSerialiser} to
     *                          use
     */
    public PartitionEventSerialiser(
            PartitionGenerationSerialiser partitionGenerationSerialiser) {
        this.partitionGenerationSerialiser = partitionGenerationSerialiser;
    }

    @Override
    protected PartitionEvent readUnchecked(InputStream inputStream)
            throws IOException {
        // The type byte must be read first because write emits it first. Example: a PARTITION_LOST
        // event for partition 5, generation 3 is written as byte 2 followed by the generation's
        // encoding.
        PartitionEvent.Type type = TYPE_CONVERTER.fromByte(
                EncodedDataCodec.readByte(inputStream));
        return new PartitionEvent(
                type,
                partitionGenerationSerialiser.read(inputStream));
    }

    @Override
    public void write(OutputStream outputStream,
            PartitionEvent value)
            throws IOException {
        EncodedDataCodec.writeByte(
                outputStream,
                TYPE_CONVERTER.toByte(value.getType()));
        partitionGenerationSerialiser.write(
                outputStream,
                value.getPartitionGeneration());
    }
}
