/*
 * Encodes Content as a type byte followed by the content's bytes, both through EncodedDataCodec.
 * Writing always puts out zero for the type byte, and reading consumes it without checking its
 * value, so any type byte is accepted.
 */
package com.dortaria.diffusion.content;

import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link Content}.
 */
@CommandSerialiser(
    spec = "content",
    valueType = Content.class)
public final class ContentSerialiser extends AbstractSerialiser<Content> {

    @Override
    public Content readUnchecked(InputStream inputStream) throws IOException {
        // Type byte, currently ignored
        EncodedDataCodec.readByte(inputStream);
        // The decoded array becomes the content's bytes directly, without a further copy.
        return new ContentImpl(EncodedDataCodec.readByteArray(inputStream));
    }

    @Override
    public void write(OutputStream outputStream, Content v) throws IOException {
        // Type byte, always zero
        byte type = 0;
        EncodedDataCodec.writeByte(outputStream, type);
        // toBytes supplies the content's full byte range, which readUnchecked reads back as one
        // array.
        EncodedDataCodec.writeByteArray(outputStream, v.toBytes());
    }
}
