/*
 * Encodes a control group as a single string holding its name, and rebuilds it from that string
 * alone.
 */
package com.dortaria.diffusion.control;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Control group serialiser.
 * 
 */
@CommandSerialiser(
    spec = "control-group",
    valueType = ControlGroup.class
)
public final class ControlGroupSerialiser
    extends AbstractSerialiser<ControlGroup> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected ControlGroup readUnchecked(InputStream is)
        throws IOException {
        // The name is the only field on the wire.
        String name = EncodedDataCodec.readString(is);
        return new ControlGroup(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(OutputStream os, ControlGroup value)
        throws IOException {
        // The registration parameter serialisers write this directly after the service id, so its
        // form must stay one plain string.
        EncodedDataCodec.writeString(os, value.getName());
    }
}
