/*
 * Encodes a TopicRemovalClusterStateRequest as just its topic path string and decodes it back the
 * same way.
 */
package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link TopicRemovalClusterStateRequest}
 */
@CommandSerialiser(
    spec = "topic-removal-cluster-state-request",
    valueType = TopicRemovalClusterStateRequest.class)
public final class TopicRemovalClusterStateRequestSerialiser extends AbstractSerialiser<TopicRemovalClusterStateRequest> {

    /**
     * Has no collaborators; the single string read here is all that write produces.
     */
    @Override
    protected TopicRemovalClusterStateRequest readUnchecked(InputStream input) throws IOException {
        return new TopicRemovalClusterStateRequest(
                EncodedDataCodec.readString(input));
    }

    @Override
    public void write(OutputStream output, TopicRemovalClusterStateRequest value) throws IOException {
        // The path is the whole payload, so any field added to the request must be written here
        // and read in readUnchecked too.
        EncodedDataCodec.writeString(output, value.getTopicPath());
    }

}
