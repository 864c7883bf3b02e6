/*
 * Encodes an UpdateTopicSetRequest as a topic path string followed by the value as a
 * length-prefixed byte block. This layout is the same as the delta request's, minus the
 * placeholder integer. It is registered under "update-topic-set-request".
 */
package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "update-topic-set-request", valueType = UpdateTopicSetRequest.class)
public final class UpdateTopicSetRequestSerialiser extends AbstractSerialiser<UpdateTopicSetRequest> {
    @Override
    protected UpdateTopicSetRequest readUnchecked(InputStream stream) throws IOException {
        // The path is read before the value, matching write, and the raw array is wrapped as an
        // ArrayIBytes.
        return new UpdateTopicSetRequest(
            EncodedDataCodec.readString(stream),
            new ArrayIBytes(EncodedDataCodec.readByteArray(stream)));
    }

    @Override
    public void write(OutputStream stream, UpdateTopicSetRequest data) throws IOException {
        EncodedDataCodec.writeString(stream, data.getTopicPath());
        Bytes value = data.getValue();
        // Writes the length ahead of the bytes, so a 5-byte value becomes the int32 5 followed by
        // 5 bytes.
        EncodedDataCodec.writeInt32(stream, value.length());
        value.copyTo(stream);
    }

}
