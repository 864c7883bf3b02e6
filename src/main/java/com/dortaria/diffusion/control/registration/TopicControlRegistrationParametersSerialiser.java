/*
 * Encodes and decodes topic control registration parameters as the fields handled by the shared
 * parameters serialiser, followed by one encoded topic path string. The base class supplies the
 * service ID and control group to completeRead, which then reads only the path. write has the base
 * class emit the common fields before the path, so both directions keep the same order.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.ControlGroupSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link Serialiser} for {@link TopicControlRegistrationParameters} instances.
 *
 */
@CommandSerialiser(spec = "topic-control-registration-parameters",
        valueType = TopicControlRegistrationParameters.class)
public class TopicControlRegistrationParametersSerialiser
        extends
        AbstractControlRegistrationParametersSerialiser<TopicControlRegistrationParameters> {

    public TopicControlRegistrationParametersSerialiser(ControlGroupSerialiser controlGroupSerialiser) {
        super(controlGroupSerialiser);
    }

    @Override
    protected TopicControlRegistrationParameters completeRead(InputStream stream, int serviceID,
            ControlGroup group) throws IOException {
        // The path is the only field after the common ones, so reading one string leaves the
        // stream at the next value.
        final String path = EncodedDataCodec.readString(stream);
        return new TopicControlRegistrationParameters(serviceID, group, path);
    }

    @Override
    public void write(OutputStream stream, TopicControlRegistrationParameters parameters) throws IOException {
        super.write(stream, parameters);
        EncodedDataCodec.writeString(stream, parameters.getPath());
    }
}
