package com.dortaria.diffusion.client.topics.impl;

import com.dortaria.diffusion.io.bytes.IBytes;

import java8.util.function.Function;

/**
 * A {@link Function} that uses the {@link IBytes} as the Content.
 *
 */
public final class BytesFetchMapper implements Function<IBytes, IBytes> {

    /**
     * Private so that INSTANCE is the only instance; the mapper keeps no state.
     */
    private BytesFetchMapper() {
    }

    /**
     * Returns the same IBytes it was given, after passing it to guardContent; no copy is made.
     */
    @Override
    public IBytes apply(IBytes rawContent) {
        FetchRequestImpl.guardContent(rawContent);
        return rawContent;
    }

    /**
     * The singleton instance.
     */
    public static final BytesFetchMapper INSTANCE = new BytesFetchMapper();

}
