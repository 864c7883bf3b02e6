/*
 * Handles the protocol 17 layout of a FetchQuery: the shared fields followed by two 32-bit
 * integers for deep branch depth and limit. write emits the shared fields through the parent and
 * then appends the pair. completeRead takes the pair from the stream after the shared fields, so
 * the two methods must keep the same order.
 */
package com.dortaria.diffusion.command.commands.fetch;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * Reads/writes fetch queries in the protocol 17 format, which adds the deep
 * branch depth and limit.
 */
@CommandSerialiser(spec = "protocol17-fetch-query", valueType = FetchQuery.class)
public final class Protocol17FetchQuerySerialiser extends AbstractFetchQuerySerialiser {

    @Override
    protected FetchQuery completeRead(
        InputStream inputStream, String selector, FetchRange range,
        Set<TopicType> expectedTypes, boolean full,
        boolean includeHidden, int maxItems, int maxDepth) throws IOException {

        // Depth is read before limit, matching the order in which write appends them.
        int deepBranchDepth = EncodedDataCodec.readInt32(inputStream);
        int deepBranchLimit = EncodedDataCodec.readInt32(inputStream);

        return new FetchQuery(
            selector, range, expectedTypes, full, includeHidden, maxItems, maxDepth,
            deepBranchDepth, deepBranchLimit);
    }

    @Override
    public void write(OutputStream outputStream, FetchQuery value) throws IOException {
        super.write(outputStream, value);
        EncodedDataCodec.writeInt32(outputStream, value.getDeepBranchDepth());
        EncodedDataCodec.writeInt32(outputStream, value.getDeepBranchLimit());
    }
}
