/*
 * Reads and writes authenticator registration parameters. The base class handles the service id
 * and control group, and this class adds the handler name as one string after them.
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
 * Serialises instances of {@link AuthenticatorRegistrationParameters}.
 * 
 */
@SuppressWarnings("javadoc")
@CommandSerialiser(spec = "authenticator-registration-parameters",
    valueType = AuthenticatorRegistrationParameters.class
)
public final class AuthenticatorRegistrationParametersSerialiser
    extends
    AbstractControlRegistrationParametersSerialiser<AuthenticatorRegistrationParameters> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected AuthenticatorRegistrationParameters completeRead(
        InputStream is,
        int serviceId,
        ControlGroup controlGroup)
        throws IOException {
        // The name is the only field after the common prefix, which the base readUnchecked has
        // already consumed.
        String name = EncodedDataCodec.readString(is);
        return new AuthenticatorRegistrationParameters(serviceId, controlGroup, name);
    }

    public AuthenticatorRegistrationParametersSerialiser(ControlGroupSerialiser controlGroupSerialiser) {
        // The base class keeps the control group serialiser for the shared prefix.
        super(controlGroupSerialiser);
    }

    @Override
    public void write(
        OutputStream os,
        AuthenticatorRegistrationParameters parameters) throws IOException {
        // Must run before the name so the written order matches reading: service id, then group,
        // then name.
        super.write(os, parameters);

        EncodedDataCodec.writeString(os, parameters.getName());
    }
}
