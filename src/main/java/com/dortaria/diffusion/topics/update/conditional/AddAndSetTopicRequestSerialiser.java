/*
 * Encodes and decodes a request that adds a topic and sets its value in one step. write emits four
 * fields in a fixed order: the path as an encoded string, the topic specification, the value bytes
 * and the update constraint, each through its own serialiser. readUnchecked consumes them in the
 * same order and builds the request. The two methods must change together, since a reordered or
 * extra field on one side shifts every later field on the other.
 */
package com.dortaria.diffusion.topics.update.conditional;

import com.dortaria.diffusion.command.commands.routing.IBytesSerialiser;
import com.dortaria.diffusion.constraints.UpdateConstraintSerialiser;
import com.dortaria.diffusion.topics.details.Protocol14TopicSpecificationSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "add-and-set-topic-request", valueType = AddAndSetTopicRequest.class)
public final class AddAndSetTopicRequestSerialiser extends AbstractSerialiser<AddAndSetTopicRequest> {

    private final Protocol14TopicSpecificationSerialiser specificationSerialiser;
    private final IBytesSerialiser bytesSerialiser;
    private final UpdateConstraintSerialiser constraintSerialiser;

    public AddAndSetTopicRequestSerialiser(
        Protocol14TopicSpecificationSerialiser specificationSerialiser,
        IBytesSerialiser bytesSerialiser,
        UpdateConstraintSerialiser constraintSerialiser) {
        this.specificationSerialiser = specificationSerialiser;
        this.bytesSerialiser = bytesSerialiser;
        this.constraintSerialiser = constraintSerialiser;
    }

    @Override
    protected AddAndSetTopicRequest readUnchecked(InputStream in) throws IOException {
        // The path is read into a local first so it is consumed before the specification. Java
        // evaluates constructor arguments left to right, so the three delegate reads that follow
        // also run in write order.
        final String path = EncodedDataCodec.readString(in);
        return new AddAndSetTopicRequest(
            path,
            specificationSerialiser.read(in),
            bytesSerialiser.read(in),
            constraintSerialiser.read(in));
    }

    @Override
    public void write(OutputStream out, AddAndSetTopicRequest value) throws IOException {
        EncodedDataCodec.writeString(out, value.getPath());
        specificationSerialiser.write(out, value.getTopicSpecification());
        bytesSerialiser.write(out, value.getValue());
        constraintSerialiser.write(out, value.getConstraint());
    }
}
