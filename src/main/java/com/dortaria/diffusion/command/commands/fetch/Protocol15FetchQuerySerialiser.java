/*
 * Builds a FetchQuery from fields read in the protocol 15 layout. This layout carries no deep
 * branch settings, so both are set to Integer.MAX_VALUE.
 */
package com.dortaria.diffusion.command.commands.fetch;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

import java.io.InputStream;
import java.util.Set;

/**
 * Reads/writes fetch queries in the protocol 15 format. A maximum item count
 * of zero is read as unlimited.
 */
@CommandSerialiser(spec = "protocol15-fetch-query", valueType = FetchQuery.class)
public final class Protocol15FetchQuerySerialiser extends AbstractFetchQuerySerialiser {

    @Override
    protected FetchQuery completeRead(
        InputStream inputStream, String selector, FetchRange range,
        Set<TopicType> expectedTypes, boolean full,
        boolean includeHidden, int maxItems, int maxDepth) {
        // A maxItems of 0 is passed on as 2147483647 while 5 stays 5. No extra bytes are read from
        // the stream.
        return new FetchQuery(
            selector, range, expectedTypes, full, includeHidden,
            maxItems == 0 ? Integer.MAX_VALUE : maxItems,
            maxDepth, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

}
