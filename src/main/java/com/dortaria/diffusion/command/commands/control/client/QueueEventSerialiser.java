/*
 * Encodes a QueueEvent as a single byte and decodes it back, using a fixed two-way table from
 * event constant to byte code.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Serialiser for {@code QueueEvent}. */
@CommandSerialiser(
        spec = "queue-event",
        valueType = QueueEvent.class
)
public final class QueueEventSerialiser extends AbstractSerialiser<QueueEvent> {
    /**
     * Codes 0 and 1 are the wire values. Reassigning one changes the meaning of bytes written
     * under the old mapping, and any new QueueEvent constant needs its own bimap entry here.
     */
    private static final EnumConverter<QueueEvent> CONVERTER = new EnumConverter.Builder<>(QueueEvent.class)
        .bimap(0, QueueEvent.LOWER_THRESHOLD_CROSSED)
        .bimap(1, QueueEvent.UPPER_THRESHOLD_CROSSED)
        .build();

    @Override
    public QueueEvent readUnchecked(InputStream in) throws IOException {
        // This one byte is the whole encoding of the event; no length or tag precedes it.
        final byte code = EncodedDataCodec.readByte(in);
        return CONVERTER.fromByte(code);
    }

    @Override
    public void write(OutputStream out, QueueEvent event) throws IOException {
        EncodedDataCodec.writeByte(out, CONVERTER.toByte(event));
    }
}
