/*
 * Serialises a conversation ID as its long value written with the codec's 64-bit integer encoding,
 * and rebuilds the ID from that value on read.
 */
package com.dortaria.diffusion.conversation;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialises/deserialises {@link ConversationId}.
 *
 */
@CommandSerialiser(spec = "conversation-id", valueType = ConversationId.class)
public final class ConversationIdSerialiser extends AbstractSerialiser<ConversationId> {

    /**
     * Constructor.
     */
    public ConversationIdSerialiser() {
    }

    @Override
    public ConversationId readUnchecked(InputStream stream) throws IOException {
        // Any long is accepted, including 0, which makes a value equal to
        // ConversationId.ONEWAY_CID.
        return new ConversationId(EncodedDataCodec.readInt64(stream));
    }

    @Override
    public void write(OutputStream stream, ConversationId id) throws IOException {
        EncodedDataCodec.writeInt64(stream, id.getId());
    }
}
