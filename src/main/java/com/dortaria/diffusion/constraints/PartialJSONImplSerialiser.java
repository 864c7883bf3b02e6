/*
 * Serialises PartialJSON constraints as a map from pointer strings to value bytes, followed by a
 * collection of the pointer strings that must have no value. The serialiser is typed to the
 * interface, but write casts to PartialJSONImpl, so it accepts only that implementation.
 */
package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

/**
 * Serialiser for {@link PartialJSONImpl} instances.
 */
public final class PartialJSONImplSerialiser
        extends AbstractSerialiser<UpdateConstraint.PartialJSON> {

    private final DataTypes dataTypes;

    /**
     * Constructor.
     *
     * @param dataTypes used to serialise incoming values
     */
    public PartialJSONImplSerialiser(DataTypes dataTypes) {
        this.dataTypes = dataTypes;
    }

    @Override
    protected UpdateConstraint.PartialJSON readUnchecked(InputStream in)
            throws IOException {

        // Reads fields in the same order write emits them: first the with-values map, then the
        // without-values set. dataTypes is passed on so further with() calls on the rebuilt
        // constraint can serialise values.
        return new PartialJSONImpl(
            dataTypes,
            readMap(
                in,
                EncodedDataCodec::readString,
                stream -> new ArrayIBytes(EncodedDataCodec.readByteArray(stream))),
            readCollection(in, HashSet::new, EncodedDataCodec::readString));
    }

    @Override
    public void write(OutputStream out, UpdateConstraint.PartialJSON value)
            throws IOException {

        // Any other PartialJSON implementation throws ClassCastException here.
        final PartialJSONImpl partialJSON = (PartialJSONImpl) value;
        // Each entry is written as a string key followed by its stored value bytes in codec
        // byte-array form.
        writeMap(
            out,
            EncodedDataCodec::writeString,
            (stream, bytes) ->
                EncodedDataCodec.writeByteArray(out, bytes.toByteArrayInternal()),
            partialJSON.getWithValues());
        // The without-values pointers come second, matching the read order.
        writeCollection(
            out,
            EncodedDataCodec::writeString,
            partialJSON.getWithoutValues());
    }
}
