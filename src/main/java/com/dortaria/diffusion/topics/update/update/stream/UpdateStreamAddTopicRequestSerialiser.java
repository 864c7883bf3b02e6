/*
 * Encodes and decodes an update stream request that carries a topic specification. The wire form
 * is the path string, then the specification written by the Protocol14 specification serialiser,
 * then the update constraint. Unlike the set requests, there is no type byte and no value.
 * readUnchecked takes the path first, then the specification and the constraint, mirroring write.
 */
package com.dortaria.diffusion.topics.update.update.stream;

import com.dortaria.diffusion.constraints.UpdateConstraintSerialiser;
import com.dortaria.diffusion.topics.details.Protocol14TopicSpecificationSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "update-stream-add-topic-request", valueType = UpdateStreamAddTopicRequest.class)
public final class UpdateStreamAddTopicRequestSerialiser extends AbstractSerialiser<UpdateStreamAddTopicRequest> {

    private final Protocol14TopicSpecificationSerialiser specificationSerialiser;
    private final UpdateConstraintSerialiser constraintSerialiser;

    public UpdateStreamAddTopicRequestSerialiser(
        Protocol14TopicSpecificationSerialiser specificationSerialiser,
        UpdateConstraintSerialiser constraintSerialiser) {
        this.specificationSerialiser = specificationSerialiser;
        this.constraintSerialiser = constraintSerialiser;
    }

    @Override
    protected UpdateStreamAddTopicRequest readUnchecked(InputStream in) throws IOException {
        final String path = EncodedDataCodec.readString(in);
        // Arguments are evaluated left to right, so the specification is read before the
        // constraint, in the order write emits them.
        return new UpdateStreamAddTopicRequest(path, specificationSerialiser.read(in), constraintSerialiser.read(in));
    }

    @Override
    public void write(OutputStream out, UpdateStreamAddTopicRequest value) throws IOException {
        EncodedDataCodec.writeString(out, value.getPath());
        specificationSerialiser.write(out, value.getTopicSpecification());
        constraintSerialiser.write(out, value.getConstraint());
    }
}
