/*
 * Encodes an UpdateTopicDeltaRequest as a topic path string, then a 32-bit integer that carries no
 * data, then the delta as a length-prefixed byte block. readUnchecked consumes that same layout in
 * the same order. The annotation registers it under "update-topic-delta-request".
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

@CommandSerialiser(spec = "update-topic-delta-request", valueType = UpdateTopicDeltaRequest.class)
public final class UpdateTopicDeltaRequestSerialiser extends AbstractSerialiser<UpdateTopicDeltaRequest> {
    @Override
    protected UpdateTopicDeltaRequest readUnchecked(InputStream stream) throws IOException {
        String topicPath = EncodedDataCodec.readString(stream);
        // unused int32 field, read and ignored
        EncodedDataCodec.readInt32(stream);
        // Wraps the decoded byte array in an ArrayIBytes so the request holds an IBytes.
        ArrayIBytes delta = new ArrayIBytes(EncodedDataCodec.readByteArray(stream));
        return new UpdateTopicDeltaRequest(topicPath, delta);
    }
    @Override
    public void write(OutputStream stream, UpdateTopicDeltaRequest data) throws IOException {
        EncodedDataCodec.writeString(stream, data.getTopicPath());
        // unused int32 field, always written as zero
        EncodedDataCodec.writeInt32(stream, 0);
        // The IBytes from the request is used here only through Bytes, for length and copyTo.
        Bytes delta = data.getDelta();
        // Frames the delta as its length followed by its raw bytes, so a 3-byte delta is written
        // as the int32 3 followed by those 3 bytes.
        EncodedDataCodec.writeInt32(stream, delta.length());
        delta.copyTo(stream);
    }

}
