/*
 * Encodes and decodes a request to create an update stream without a value. A request goes out as
 * the path string, a one-byte topic type code and the update constraint, with no value bytes
 * between them. readUnchecked reads the same three fields in the same order. The topic type byte
 * uses the TopicTypeCodes converter in both directions.
 */
package com.dortaria.diffusion.topics.update.update.stream;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.client.topics.details.impl.TopicTypeCodes;
import com.dortaria.diffusion.constraints.UpdateConstraintSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "create-update-stream-request", valueType = CreateUpdateStreamRequest.class)
public final class CreateUpdateStreamRequestSerialiser extends AbstractSerialiser<CreateUpdateStreamRequest> {

    private final UpdateConstraintSerialiser constraintSerialiser;

    public CreateUpdateStreamRequestSerialiser(UpdateConstraintSerialiser constraintSerialiser) {
        this.constraintSerialiser = constraintSerialiser;
    }

    @Override
    protected CreateUpdateStreamRequest readUnchecked(InputStream in) throws IOException {
        final String path = EncodedDataCodec.readString(in);
        final TopicType type = TopicTypeCodes.TOPIC_TYPES_WITH_UNKNOWN_CODE.converter().fromByte(EncodedDataCodec.readByte(in));
        // The constraint is the only stream read among the constructor arguments, so it follows
        // the type byte read just above, matching write.
        return new CreateUpdateStreamRequest(path, type, constraintSerialiser.read(in));
    }

    @Override
    public void write(OutputStream out, CreateUpdateStreamRequest value) throws IOException {
        EncodedDataCodec.writeString(out, value.getPath());
        EncodedDataCodec.writeByte(out, TopicTypeCodes.TOPIC_TYPES_WITH_UNKNOWN_CODE.converter().toByte(value.getTopicType()));
        constraintSerialiser.write(out, value.getConstraint());
    }
}
