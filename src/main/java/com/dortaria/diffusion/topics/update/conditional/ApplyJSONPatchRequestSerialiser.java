/*
 * Encodes an ApplyJSONPatchRequest as the topic path string, then the JSON Patch text as a second
 * string, then the update constraint. The two strings go through EncodedDataCodec and the
 * constraint goes through the injected serialiser. readUnchecked reads the fields in exactly the
 * order write emits them, and the annotation ties this layout to the "apply-json-patch-request"
 * spec.
 */
package com.dortaria.diffusion.topics.update.conditional;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.constraints.UpdateConstraintSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link ApplyJSONPatchRequest}.
 *
 */
@SuppressWarnings("deprecation")
@CommandSerialiser(spec = "apply-json-patch-request", valueType = ApplyJSONPatchRequest.class)
public final class ApplyJSONPatchRequestSerialiser extends AbstractSerialiser<ApplyJSONPatchRequest> {

    /**
     * Typed as the general Serialiser interface, because only read and write are needed, even
     * though the constructor takes an UpdateConstraintSerialiser.
     */
    private final Serialiser<UpdateConstraint> updateConstraintSerialiser;

    /**
     * Constructor.
     *
     * @param updateConstraintSerialiser
     */
    public ApplyJSONPatchRequestSerialiser(UpdateConstraintSerialiser updateConstraintSerialiser) {
        super();
        this.updateConstraintSerialiser = updateConstraintSerialiser;
    }

    @Override
    protected ApplyJSONPatchRequest readUnchecked(InputStream stream) throws IOException {
        // Separate locals fix the read order explicitly: path, then patch, then constraint.
        final String path = EncodedDataCodec.readString(stream);
        final String patch = EncodedDataCodec.readString(stream);
        // The constraint is decoded last, after both strings have been consumed.
        final UpdateConstraint constraint = updateConstraintSerialiser.read(stream);
        return new ApplyJSONPatchRequest(path, patch, constraint);
    }

    @Override
    public void write(OutputStream stream, ApplyJSONPatchRequest data) throws IOException {
        // Path, patch and constraint are written in the same order readUnchecked reads them;
        // reordering would make each field decode as another.
        EncodedDataCodec.writeString(stream, data.getPath());
        EncodedDataCodec.writeString(stream, data.getPatch());
        updateConstraintSerialiser.write(stream, data.getConstraint());
    }

}
