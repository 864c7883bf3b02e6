/*
 * Reads and writes the parameters for an authentication handler registration. The base class
 * handles the leading service id and control group, and on read it passes them to completeRead.
 * This class then adds the handler name as a string and the requested detail types through a
 * detail-type set serialiser. The field order is service id, control group, handler name, then
 * detail set.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.client.details.SessionDetails.DetailType;
import com.dortaria.diffusion.client.details.impl.DetailTypeSetSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.ControlGroupSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.Serialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * Serialises instances of {@link AuthenticationControlRegistrationParameters}.
 * 
 */
@SuppressWarnings("javadoc")
@CommandSerialiser(spec = "authentication-control-registration-parameters",
    valueType = AuthenticationControlRegistrationParameters.class
)
public class AuthenticationControlRegistrationParametersSerialiser
    extends
    AbstractControlRegistrationParametersSerialiser<AuthenticationControlRegistrationParameters> {

    /**
     * Created in the constructor rather than injected, so each instance has its own.
     */
    private final Serialiser<Set<DetailType>> detailTypeSetSerialiser;

    /**
     * @param controlGroupSerialiser
     */
    public AuthenticationControlRegistrationParametersSerialiser(
        ControlGroupSerialiser controlGroupSerialiser) {
        // The base class uses this for the common prefix when both reading and writing.
        super(controlGroupSerialiser);
        detailTypeSetSerialiser = new DetailTypeSetSerialiser();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AuthenticationControlRegistrationParameters completeRead(
        InputStream is,
        int serviceId,
        ControlGroup controlGroup) throws IOException {
        // The stream is already positioned after the control group, because the base readUnchecked
        // consumed the service id and group before calling here.
        String handlerName = EncodedDataCodec.readString(is);
        Set<DetailType> requestedDetails = detailTypeSetSerialiser.read(is);
        // Uses the package-local constructor that takes the raw service id, since no
        // ServiceDefinition is available on read.
        return new AuthenticationControlRegistrationParameters(serviceId, controlGroup,
            handlerName, requestedDetails);
    }

    @Override
    public void write(
        OutputStream os, AuthenticationControlRegistrationParameters params)
        throws IOException {
        // Must run first: it writes the service id and control group, and leaving it out or moving
        // it would misalign every later field on read.
        super.write(os, params);

        EncodedDataCodec.writeString(os, params.getHandlerName());
        // The detail set is written last, which matches the read order.
        detailTypeSetSerialiser.write(os, params.getRequestedDetails());
    }
}
