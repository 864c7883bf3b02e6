/*
 * Carries an update topic result as one byte, converted through the protocol 5 update source
 * response converter in both directions.
 */
package com.dortaria.diffusion.topics.update;

import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.readByte;
import static com.dortaria.diffusion.io.encoding.EncodedDataCodec.writeByte;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A topic update's result as protocol 5 codes it, the same codes as an update source's.
 */
@CommandSerialiser(spec = "protocol5-update-topic-response", valueType = UpdateTopicResponse.class)
public final class Protocol5UpdateTopicResponseSerialiser extends AbstractSerialiser<UpdateTopicResponse> {

    @Override
    protected UpdateTopicResponse readUnchecked(InputStream inputStream) throws IOException {
        // Reads one byte and turns it into a response through the converter before wrapping it; an
        // unknown byte is the converter's to handle.
        return new UpdateTopicResponse(Protocol5UpdateSourceUpdateResponseSerialiser.CONVERTER.fromByte(readByte(inputStream)));
    }

    @Override
    public void write(OutputStream outputStream, UpdateTopicResponse value) throws IOException {
        // Unwraps the response and writes the converter's one-byte code for it.
        writeByte(outputStream, Protocol5UpdateSourceUpdateResponseSerialiser.CONVERTER.toByte(value.getResponse()));
    }
}
