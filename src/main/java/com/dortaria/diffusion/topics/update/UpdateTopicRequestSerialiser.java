/*
 * Encodes an UpdateTopicRequest as its topic path string followed by its update. The path goes
 * through EncodedDataCodec, and the update goes through the UpdateSerialiser passed to the
 * constructor. readUnchecked and write keep the same two-field order, which the
 * "update-topic-request" spec registered by the annotation depends on.
 */
package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.content.update.UpdateSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link UpdateTopicRequest}.
 *
 */
@SuppressWarnings("deprecation")
@CommandSerialiser(spec = "update-topic-request", valueType = UpdateTopicRequest.class)
public final class UpdateTopicRequestSerialiser extends AbstractSerialiser<UpdateTopicRequest> {

    /**
     * Supplied by the constructor and used for the second field in both directions.
     */
    private final UpdateSerialiser theUpdateSerialiser;

    /**
     * Constructor.
     *
     * @param updateSerialiser
     */
    public UpdateTopicRequestSerialiser(UpdateSerialiser updateSerialiser) {
        theUpdateSerialiser = updateSerialiser;
    }

    @Override
    protected UpdateTopicRequest readUnchecked(InputStream stream) throws IOException {
        // Arguments are evaluated left to right, so the path is read from the stream before the
        // update.
        return new UpdateTopicRequest(
            EncodedDataCodec.readString(stream),
            theUpdateSerialiser.read(stream)
        );
    }

    @Override
    public void write(OutputStream stream, UpdateTopicRequest data) throws IOException {
        // The path must precede the update to match readUnchecked.
        EncodedDataCodec.writeString(stream, data.getTopicPath());
        theUpdateSerialiser.write(stream, data.getUpdate());

    }
}
