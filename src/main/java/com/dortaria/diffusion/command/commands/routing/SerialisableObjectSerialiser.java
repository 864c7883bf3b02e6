/*
 * Writes a SerialisableObject as its key, through the injected key serialiser, then the creator
 * string and the raw byte array. It reads the same three parts back in the same order.
 */
package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link SerialisableObject}
 */
@CommandSerialiser(
    spec="serialisable-object",
    valueType = SerialisableObject.class)
public final class SerialisableObjectSerialiser extends AbstractSerialiser<SerialisableObject> {

    /**
     * Shared by read and write, so both sides encode keys the same way.
     */
    private final SerialisableKeySerialiser theKeySerialiser;
    
    /**
     * Constructor
     * 
     * @param theKeySerialiser the serialiser for keys
     */
    public SerialisableObjectSerialiser(SerialisableKeySerialiser theKeySerialiser) {
        this.theKeySerialiser = theKeySerialiser;
    }
    
    /**
     * @return the key serialiser
     */
    public SerialisableKeySerialiser getKeySerialiser() {
        return theKeySerialiser;
    }
    
    @Override
    protected SerialisableObject readUnchecked(InputStream input) throws IOException {
        // Arguments are evaluated left to right, so the stream is consumed as key, creator, bytes,
        // matching write; the byte-array constructor keeps the bytes as read.
        return new SerialisableObject(
                theKeySerialiser.read(input),
                EncodedDataCodec.readString(input),
                EncodedDataCodec.readByteArray(input));
    }

    @Override
    public void write(OutputStream output, SerialisableObject value) throws IOException {
        // Changing this order breaks readUnchecked, which expects the key first.
        theKeySerialiser.write(output, value.getKey());
        EncodedDataCodec.writeString(output, value.getCreator());
        EncodedDataCodec.writeByteArray(output, value.getSerialisedFormBytes());
    }

}
