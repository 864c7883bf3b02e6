/*
 * Reads and writes plain control registration parameters, which hold only the service id and
 * control group. Both fields are handled by the base class; this class adds no fields and keeps
 * the inherited write.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.ControlGroupSerialiser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serialiser for {@link ControlRegistrationParameters}
 * 
 */
@SuppressWarnings("javadoc")
@CommandSerialiser(spec = "control-registration-parameters",
    valueType = ControlRegistrationParameters.class)
public class ControlRegistrationParametersSerialiser
    extends
    AbstractControlRegistrationParametersSerialiser<ControlRegistrationParameters> {

    /**
     * @param controlGroupSerialiser
     */
    public ControlRegistrationParametersSerialiser(ControlGroupSerialiser controlGroupSerialiser) {
        super(controlGroupSerialiser);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ControlRegistrationParameters completeRead(
        InputStream inputStream, int serviceId, ControlGroup controlGroup)
        throws IOException {
        // The stream is not read further, because the base has already consumed both fields.
        return new ControlRegistrationParameters(serviceId, controlGroup);
    }
}
