/*
 * Encodes an EntriesFetchResponse as four 64-bit integers (first entry, entry count, entries
 * available, first line number) followed by the entries bytes. write and readUnchecked handle the
 * fields in the same order, and the entries are read back into an ArrayIBytes.
 */
package com.dortaria.diffusion.command.commands.log;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Custom serialisation for {@link EntriesFetchResponse}s.
 *
 */
@CommandSerialiser(spec = "log-entries-fetch-response", valueType = EntriesFetchResponse.class)
public final class EntriesFetchResponseSerialiser extends AbstractSerialiser<EntriesFetchResponse> {

    /**
     * Writes a 32-bit length ahead of the content, so an empty value becomes just the length 0
     * with no bytes after it.
     */
    private static void writeIBytes(OutputStream out, IBytes value) throws IOException {
        EncodedDataCodec.writeInt32(out, value.length());
        value.copyTo(out);
    }

    @Override
    protected EntriesFetchResponse readUnchecked(InputStream in) throws IOException {
        long firstEntry = EncodedDataCodec.readInt64(in);
        long entryCount = EncodedDataCodec.readInt64(in);
        long maxEntriesAvailable = EncodedDataCodec.readInt64(in);
        long firstLineNumber = EncodedDataCodec.readInt64(in);
        byte[] entries = EncodedDataCodec.readByteArray(in);
        ArrayIBytes value = new ArrayIBytes(entries);
        return new EntriesFetchResponse(firstEntry, entryCount, maxEntriesAvailable, firstLineNumber, value);
    }

    @Override
    public void write(OutputStream out, EntriesFetchResponse value) throws IOException {
        EncodedDataCodec.writeInt64(out, value.getFirstEntry());
        EncodedDataCodec.writeInt64(out, value.getEntryCount());
        EncodedDataCodec.writeInt64(out, value.getMaxEntriesAvailable());
        EncodedDataCodec.writeInt64(out, value.getFirstLineNumber());
        // The entries field goes last and passes through writeIBytes rather than a direct codec
        // call, so its length prefix is written as a 32-bit integer.
        writeIBytes(out, value.getEntries());
    }

}
