/*
 * Encodes a SerialisableKey as one type byte followed by its name string, translating the Type
 * through a fixed table in both directions.
 */
package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link Serialiser} for {@link SerialisableKey}.
 */
@CommandSerialiser(spec="serialisable-key", valueType=SerialisableKey.class)
public final class SerialisableKeySerialiser extends AbstractSerialiser<SerialisableKey> {

    /**
     * Assigns explicit wire codes 0 to 3, one per Type constant, so the byte does not depend on
     * enum declaration order; a new Type constant needs its own bimap entry here to have a wire
     * code.
     */
    private static final EnumConverter<SerialisableKey.Type> TYPE_CONVERTER = new EnumConverter.Builder< SerialisableKey.Type >(
            SerialisableKey.Type.class)
        .bimap( (byte) 0, SerialisableKey.Type.SECURITY_STORE)
        .bimap( (byte) 1, SerialisableKey.Type.TOPIC_VIEW )
        .bimap( (byte) 2, SerialisableKey.Type.SESSION_METRIC_COLLECTOR )
        .bimap( (byte) 3, SerialisableKey.Type.TOPIC_METRIC_COLLECTOR )
        .build();

    @Override
    protected SerialisableKey readUnchecked(InputStream stream) throws IOException {

        final SerialisableKey.Type type = TYPE_CONVERTER.fromByte(EncodedDataCodec.readByte(stream));
        final String name = EncodedDataCodec.readString(stream);
        return new SerialisableKey(type, name);
    }

    @Override
    public void write(OutputStream stream, SerialisableKey value) throws IOException {
        // For example, a TOPIC_VIEW key named "v" goes out as byte 1 followed by the encoded
        // string "v".
        EncodedDataCodec.writeByte(stream, TYPE_CONVERTER.toByte(value.getType()));
        EncodedDataCodec.writeString(stream, value.getName());
    }
}
