/*
 * Encodes and decodes an update stream id as four 32-bit integers in a fixed order: topic id,
 * instance id, partition id and generation id. It holds no state and needs no collaborators. The
 * request and response serialisers in this package receive it to handle their stream id field.
 */
package com.dortaria.diffusion.topics.update.update.stream;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "update-stream-id", valueType = UpdateStreamId.class)
public final class UpdateStreamIdSerialiser extends AbstractSerialiser<UpdateStreamId> {

    @Override
    protected UpdateStreamId readUnchecked(InputStream in) throws IOException {
        // The reads must follow the order write uses. All four fields share one type, so swapping
        // two reads would silently swap their values without any error.
        final int topicId = EncodedDataCodec.readInt32(in);
        final int instanceId = EncodedDataCodec.readInt32(in);
        final int partitionId = EncodedDataCodec.readInt32(in);
        final int generationId = EncodedDataCodec.readInt32(in);
        return new UpdateStreamId(topicId, instanceId, partitionId, generationId);
    }

    @Override
    public void write(OutputStream out, UpdateStreamId value) throws IOException {
        EncodedDataCodec.writeInt32(out, value.getTopicId());
        EncodedDataCodec.writeInt32(out, value.getInstanceId());
        EncodedDataCodec.writeInt32(out, value.getPartitionId());
        EncodedDataCodec.writeInt32(out, value.getGenerationId());
    }
}
