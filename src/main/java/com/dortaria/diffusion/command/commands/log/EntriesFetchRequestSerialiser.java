/*
 * Encodes an EntriesFetchRequest as two 64-bit integers, first entry then entry count, and
 * readUnchecked consumes them in the order that write produces them.
 */
package com.dortaria.diffusion.command.commands.log;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Custom serialisation for {@link EntriesFetchRequest}s.
 *
 */
@CommandSerialiser(spec = "log-entries-fetch-request", valueType = EntriesFetchRequest.class)
public final class EntriesFetchRequestSerialiser extends AbstractSerialiser<EntriesFetchRequest> {

    @Override
    protected EntriesFetchRequest readUnchecked(InputStream inputStream) throws IOException {
        // Order matters because both fields have the same width. Swapping the reads would silently
        // exchange the values, so a request for 10 entries from entry 100 would come back as 100
        // entries from entry 10.
        long firstEntry = EncodedDataCodec.readInt64(inputStream);
        long entryCount = EncodedDataCodec.readInt64(inputStream);
        return new EntriesFetchRequest(firstEntry, entryCount);
    }

    @Override
    public void write(OutputStream outputStream, EntriesFetchRequest value) throws IOException {
        EncodedDataCodec.writeInt64(outputStream, value.getFirstEntry());
        EncodedDataCodec.writeInt64(outputStream, value.getEntryCount());
    }
}
