/*
 * Builds a FetchQuery from the fields already supplied in the protocol 16 layout and reads nothing
 * more from the stream.
 */
package com.dortaria.diffusion.command.commands.fetch;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

import java.io.InputStream;
import java.util.Set;

/**
 * Reads/writes fetch queries in the protocol 16 format.
 */
@CommandSerialiser(spec = "protocol16-fetch-query", valueType = FetchQuery.class)
public final class Protocol16FetchQuerySerialiser extends AbstractFetchQuerySerialiser {

    @Override
    protected FetchQuery completeRead(
        InputStream inputStream, String selector, FetchRange range,
        Set<TopicType> expectedTypes, boolean full,
        boolean includeHidden, int maxItems, int maxDepth) {

        // Unlike protocol 15, maxItems passes through unchanged, so 0 stays 0. Deep branch depth
        // and limit default to Integer.MAX_VALUE because this layout does not carry them.
        return new FetchQuery(
            selector, range, expectedTypes, full, includeHidden, maxItems, maxDepth, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

}
