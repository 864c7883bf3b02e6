package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.ControlGroupSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialises instances of {@link ControlRegistrationParameters}.
 * 
 */
@SuppressWarnings("javadoc")
abstract class AbstractControlRegistrationParametersSerialiser<T extends ControlRegistrationParameters>
    extends AbstractSerialiser<T> {

    private final ControlGroupSerialiser controlGroupSerialiser;

    /**
     * Constructor.
     * 
     * @param controlGroupSerialiser
     */
    AbstractControlRegistrationParametersSerialiser(
        ControlGroupSerialiser controlGroupSerialiser) {
        this.controlGroupSerialiser = controlGroupSerialiser;
    }

    /**
     * This method is delegated to from {@link #readUnchecked(InputStream)} after
     * the details common to all {@link ControlRegistrationParameters} have been
     * de-serialised.
     * 
     * @param is
     * @param serviceId
     * @param controlGroup
     * @return
     * @throws IOException
     */
    protected abstract T completeRead(
        InputStream is,
        int serviceId,
        ControlGroup controlGroup) throws IOException;

    /**
     * <b>Warning!</b> Subclasses <em>must</em> call this when writing their
     * message.
     * 
     * {@inheritDoc}
     */
    @Override
    public void write(OutputStream os, T parameters) throws IOException {
        // This is the common prefix for every parameters type: a 32-bit service id, then the
        // control group. Subclass overrides call this first and then append their own fields, so
        // the prefix always comes before them.
        EncodedDataCodec.writeInt32(os, parameters.getServiceId());
        controlGroupSerialiser.write(os, parameters.getControlGroup());
    }

    /**
     * This method should fully de-serialise the contents of the message. It is
     * not expected that the subclass will know how to handle the proper
     * de-serialisation of {@link ControlRegistrationParameters}. Instead, it
     * delegates to {@link #completeRead(InputStream, int, ControlGroup)} to read
     * those parameters, which is expected to then be used in the construction of
     * the complete object.
     * 
     * {@inheritDoc}
     */
    @Override
    public final T readUnchecked(InputStream inputStream) throws IOException {
        // Final, so every subclass reads the same prefix in the same order as write. completeRead
        // then consumes only the subclass fields that follow.
        int serviceId = EncodedDataCodec.readInt32(inputStream);
        ControlGroup controlGroup = controlGroupSerialiser.read(inputStream);

        return completeRead(inputStream, serviceId, controlGroup);
    }
}
