/*
 * Converts a FetchRequest to and from a stream as its selector string followed by the target
 * ConversationId. The string goes through EncodedDataCodec and the id through the injected
 * ConversationIdSerialiser, and readUnchecked consumes the fields in the same order that write
 * produces them.
 */
package com.dortaria.diffusion.command.commands.fetch;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Custom serialisation for {@link FetchRequest}s - which are simply a fetch
 * query string and the target client's ConversationId.
 */
@CommandSerialiser(spec = "fetch-request", valueType = FetchRequest.class)
public final class FetchRequestSerialiser extends AbstractSerialiser<FetchRequest> {
    /**
     * Used by both reads and writes, so both sides encode the id the same way.
     */
    private final ConversationIdSerialiser cidSerialiser;

    /**
     * Constructor.
     *
     * @param cidSerialiser a serialiser for ConversationIds.
     */
    public FetchRequestSerialiser(ConversationIdSerialiser cidSerialiser) {
        this.cidSerialiser = cidSerialiser;
    }

    @Override
    public FetchRequest readUnchecked(InputStream inputStream) throws IOException {
        // The selector comes first on the wire, and reading the id before it would misalign the
        // fields.
        String selectorExpression = EncodedDataCodec.readString(inputStream);
        ConversationId cid = cidSerialiser.read(inputStream);
        return new FetchRequest(selectorExpression, cid);
    }

    @Override
    public void write(OutputStream outputStream, FetchRequest value) throws IOException {
        // Same order as readUnchecked: selector, then id.
        EncodedDataCodec.writeString(outputStream, value.getSelectorExpression());
        cidSerialiser.write(outputStream, value.getConversationID());
    }
}
