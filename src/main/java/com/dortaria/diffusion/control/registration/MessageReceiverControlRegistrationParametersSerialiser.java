/*
 * Converts message receiver control registration parameters to and from a byte stream by extending
 * the shared parameters serialiser. The base class supplies the service ID and control group to
 * completeRead, which reads the topic path and then the list of property keys. write lets the base
 * class emit the common fields and then appends the same two values, so the field order in
 * completeRead and write must stay the same.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.ControlGroupSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * {@link Serialiser} for {@link MessageReceiverControlRegistrationParameters}
 * instances.
 *
 */
@CommandSerialiser(spec = "message-receiver-control-registration-parameters",
        valueType = MessageReceiverControlRegistrationParameters.class)
public class MessageReceiverControlRegistrationParametersSerialiser
        extends
        AbstractControlRegistrationParametersSerialiser<MessageReceiverControlRegistrationParameters> {

    public MessageReceiverControlRegistrationParametersSerialiser(
            ControlGroupSerialiser controlGroupSerialiser) {
        super(controlGroupSerialiser);
    }

    @Override
    protected MessageReceiverControlRegistrationParameters completeRead(
            InputStream stream, int serviceID, ControlGroup group) throws IOException {
        // The topic path comes before the property keys because write emits them in that order,
        // and swapping either side breaks round-tripping.
        final String topicPath = EncodedDataCodec.readString(stream);
        final List<String> propertyKeys = AbstractSerialiser.readStrings(stream);

        return new MessageReceiverControlRegistrationParameters(
                serviceID, group, topicPath, propertyKeys);
    }

    @Override
    public void write(OutputStream stream,
            MessageReceiverControlRegistrationParameters parameters)
            throws IOException {
        // The inherited fields go first, matching the order in which they are handed to
        // completeRead on reading.
        super.write(stream, parameters);
        EncodedDataCodec.writeString(stream, parameters.getTopicPath());
        AbstractSerialiser.writeStrings(stream, parameters.getPropertyKeys());
    }
}
