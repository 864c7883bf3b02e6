/*
 * Encodes a set of DetailType values as a one-byte count followed by one byte per member, using
 * the fixed code that DETAIL_TYPE_CONVERTER pairs with each constant. Decoding reads the same
 * layout back into an EnumSet, so the read and write methods must keep the count-then-codes order
 * in step.
 */
package com.dortaria.diffusion.client.details.impl;

import com.dortaria.diffusion.client.details.SessionDetails.DetailType;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * Set<DetailType> serialiser
 *
 * @see EnumSet
 */
public final class DetailTypeSetSerialiser extends AbstractSerialiser<Set<DetailType>> {
    /**
     * Stateless converter for {@link DetailType} to serialisable values
     */
    public static final EnumConverter<DetailType> DETAIL_TYPE_CONVERTER = new EnumConverter.Builder<>(DetailType.class)
        .bimap((byte) 0, DetailType.SUMMARY)
        .bimap((byte) 1, DetailType.LOCATION)
        .bimap((byte) 2, DetailType.CONNECTOR_NAME)
        .bimap((byte) 3, DetailType.SERVER_NAME)
        .build();

    @Override
    public Set<DetailType> readUnchecked(InputStream input) throws IOException {
        int numberOfValues = EncodedDataCodec.readByte(input);
        // An EnumSet ignores a repeated code, so a stream carrying the same code twice yields a
        // set smaller than the count read.
        Set<DetailType> values = EnumSet.noneOf(DetailType.class);
        for (int i = 0; i < numberOfValues; i++) {
            byte typeByte = EncodedDataCodec.readByte(input);
            // For example, the bytes 2, 0, 3 decode to a set holding SUMMARY and SERVER_NAME.
            values.add(DETAIL_TYPE_CONVERTER.fromByte(typeByte));
        }
        return values;
    }

    @Override
    public void write(OutputStream output, Set<DetailType> values) throws IOException {
        // The count is written before any codes because the reader loops exactly that many times.
        EncodedDataCodec.writeByte(output, (byte) values.size());
        for (DetailType value : values) {
            EncodedDataCodec.writeByte(output, DETAIL_TYPE_CONVERTER.toByte(value));
        }
    }
}
