/*
 * Encodes and decodes a request that creates an update stream for a topic and sets a value. The
 * wire layout is the path string, a one-byte topic type code, the value bytes and the update
 * constraint. write emits them in that order, and readUnchecked reads them back in the same order
 * before building the request. The layout matches SetTopicRequestSerialiser field for field.
 */
package com.dortaria.diffusion.topics.update.update.stream;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.client.topics.details.impl.TopicTypeCodes;
import com.dortaria.diffusion.command.commands.routing.IBytesSerialiser;
import com.dortaria.diffusion.constraints.UpdateConstraintSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "create-update-stream-and-set-request", valueType = CreateUpdateStreamAndSetRequest.class)
public final class CreateUpdateStreamAndSetRequestSerialiser extends AbstractSerialiser<CreateUpdateStreamAndSetRequest> {

    private final IBytesSerialiser bytesSerialiser;
    private final UpdateConstraintSerialiser constraintSerialiser;

    public CreateUpdateStreamAndSetRequestSerialiser(
        IBytesSerialiser bytesSerialiser,
        UpdateConstraintSerialiser constraintSerialiser) {
        this.bytesSerialiser = bytesSerialiser;
        this.constraintSerialiser = constraintSerialiser;
    }

    @Override
    protected CreateUpdateStreamAndSetRequest readUnchecked(InputStream in) throws IOException {
        final String path = EncodedDataCodec.readString(in);
        // The byte is decoded with the same converter that write encodes with, so both ends agree
        // on the type code.
        final TopicType type = TopicTypeCodes.TOPIC_TYPES_WITH_UNKNOWN_CODE.converter().fromByte(EncodedDataCodec.readByte(in));
        return new CreateUpdateStreamAndSetRequest(path, type, bytesSerialiser.read(in), constraintSerialiser.read(in));
    }

    @Override
    public void write(OutputStream out, CreateUpdateStreamAndSetRequest value) throws IOException {
        EncodedDataCodec.writeString(out, value.getPath());
        EncodedDataCodec.writeByte(out, TopicTypeCodes.TOPIC_TYPES_WITH_UNKNOWN_CODE.converter().toByte(value.getTopicType()));
        // The value bytes must sit between the type byte and the constraint, because readUnchecked
        // reads them at that point.
        bytesSerialiser.write(out, value.getValue());
        constraintSerialiser.write(out, value.getConstraint());
    }
}
