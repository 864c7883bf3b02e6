/*
 * Frames a delta request together with the partition context it arrived in: a 32-bit generation,
 * then a session description, then the delta request. Both nested parts are handled by serialisers
 * passed to the constructor. read and write visit the three fields in the same order, so whatever
 * write produces can be read back field by field.
 */
package com.dortaria.diffusion.topics.update;

import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readInt32;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeInt32;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.command.commands.routing.SessionDescription;
import com.dortaria.diffusion.command.commands.routing.SessionDescriptionSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialises {@link UpdateSourceDeltaRequestWithPartitionContext} values.
 */
@CommandSerialiser(
    spec = "update-source-delta-request-with-partition-context",
    valueType = UpdateSourceDeltaRequestWithPartitionContext.class
)
public final class UpdateSourceDeltaRequestWithPartitionContextSerialiser extends AbstractSerialiser<UpdateSourceDeltaRequestWithPartitionContext> {

    /**
     * Delegating to this serialiser gives the inner request exactly the same wire layout as a
     * standalone delta request, including its conversation id and placeholder field.
     */
    private final UpdateSourceDeltaRequestSerialiser requestSerialiser;
    /**
     * Handles the middle field, so its layout decides where the inner request begins.
     */
    private final SessionDescriptionSerialiser sessionDescriptionSerialiser;

    /**
     * Constructor.
     *
     * @param requestSerialiser Serialiser for update source delta requests
     * @param sessionDescriptionSerialiser Serialiser for partition session descriptions
     */
    public UpdateSourceDeltaRequestWithPartitionContextSerialiser(
        UpdateSourceDeltaRequestSerialiser requestSerialiser,
        SessionDescriptionSerialiser sessionDescriptionSerialiser) {

        this.requestSerialiser = requestSerialiser;
        this.sessionDescriptionSerialiser = sessionDescriptionSerialiser;
    }

    @Override
    protected UpdateSourceDeltaRequestWithPartitionContext readUnchecked(InputStream inputStream) throws IOException {
        // The generation is read before either delegate runs, mirroring write, which puts it
        // first.
        final int generation = readInt32(inputStream);
        final SessionDescription session = sessionDescriptionSerialiser.read(inputStream);
        final UpdateSourceDeltaRequest request = requestSerialiser.read(inputStream);
        return new UpdateSourceDeltaRequestWithPartitionContext(generation, session, request);
    }

    @Override
    public void write(OutputStream outputStream, UpdateSourceDeltaRequestWithPartitionContext value) throws IOException {
        // Field order here must stay in step with readUnchecked: generation, then session, then
        // request.
        writeInt32(outputStream, value.getGeneration());
        sessionDescriptionSerialiser.write(outputStream, value.getSessionDescription());
        requestSerialiser.write(outputStream, value.getRequest());
    }
}
