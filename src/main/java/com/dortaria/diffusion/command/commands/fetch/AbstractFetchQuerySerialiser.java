/*
 * Provides the shared wire format for a FetchQuery: selector, path range, topic type set, the
 * values and properties flags, the result limit and the maximum result size. Subclasses supply
 * completeRead, which receives those decoded fields plus the stream and builds the query, so any
 * further fields a subclass reads come after the common ones. A range is written as two optional
 * limits, each being a presence byte followed by a path and an inclusion flag.
 */
package com.dortaria.diffusion.command.commands.fetch;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.client.topics.details.impl.TopicTypeCodes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * Abstract serialiser for {@link FetchQuery}.
 *
 */
public abstract class AbstractFetchQuerySerialiser  extends AbstractSerialiser<FetchQuery> {

    private static FetchRange.Limit readLimit(
            InputStream stream) throws IOException {
        // A zero byte marks an absent limit. Any other byte value is taken as present, although
        // writeLimit only ever writes 1.
        if (EncodedDataCodec.readByte(stream) == 0) {
            return null;
        } else {
            return new FetchRange.Limit(
                    EncodedDataCodec.readString(stream),
                    EncodedDataCodec.readBoolean(stream));
        }
    }

    private static FetchRange readRange(
            InputStream stream) throws IOException {
        FetchRange.Limit from = readLimit(stream);
        FetchRange.Limit to = readLimit(stream);

        // Two absent limits collapse to the shared UNBOUNDED instance. So a range written as 0, 0
        // reads back as UNBOUNDED, whether it was UNBOUNDED or a FetchRange built with two null
        // limits.
        if (from == null && to == null) {
            return FetchRange.UNBOUNDED;
        } else {
            return new FetchRange(from, to);
        }
    }

    private static void writeLimit(OutputStream stream, FetchRange.Limit limit) throws IOException {
        if (limit == null) {
            EncodedDataCodec.writeByte(stream, (byte) 0);
        } else {
            EncodedDataCodec.writeByte(stream, (byte) 1);
            EncodedDataCodec.writeString(stream, limit.path());
            EncodedDataCodec.writeBoolean(stream, limit.includesPath());
        }
    }

    private static void writeRange(OutputStream stream, FetchRange range) throws IOException {
        // UNBOUNDED is written as two zero bytes, the same bytes that two null limits would
        // produce, and readRange turns them back into UNBOUNDED.
        if (FetchRange.UNBOUNDED.equals(range)) {
            EncodedDataCodec.writeByte(stream, (byte) 0);
            EncodedDataCodec.writeByte(stream, (byte) 0);
        } else {
            writeLimit(stream, range.from());
            writeLimit(stream, range.to());
        }
    }

    @Override
    protected final FetchQuery readUnchecked(
            InputStream stream) throws IOException {
        // Java evaluates the arguments left to right, so their order here is the read order on the
        // stream and must match the order of the writes in write. The two booleans and the two
        // Int32 values are told apart only by their position.
        return completeRead(
                stream,
                EncodedDataCodec.readString(stream),
                readRange(stream),
                TopicTypeCodes.TOPIC_TYPES.converter().longToSet(EncodedDataCodec.readInt64(stream)),
                EncodedDataCodec.readBoolean(stream),
                EncodedDataCodec.readBoolean(stream),
                EncodedDataCodec.readInt32(stream),
                EncodedDataCodec.readInt32(stream));
    }

    @Override
    public void write(OutputStream stream, FetchQuery query) throws IOException {
        EncodedDataCodec.writeString(stream, query.getSelector());
        writeRange(stream, query.getRange());
        EncodedDataCodec.writeInt64(
                stream,
                TopicTypeCodes.TOPIC_TYPES.converter().setToLong(query.getTopicTypes()));
        EncodedDataCodec.writeBoolean(stream, query.isWithValues());
        EncodedDataCodec.writeBoolean(stream, query.isWithProperties());
        EncodedDataCodec.writeInt32(stream, query.getLimit());
        EncodedDataCodec.writeInt32(stream, query.getMaximumResultSize());
    }

    /**
     * Complete the deserialisation of a query.
     *
     * @param stream
     * @param selector
     * @param range
     * @param topicTypes
     * @param withValues
     * @param withProperties
     * @param limit
     * @param maxResultSize
     * @return the query object
     * @throws IOException
     *             if an IO error occurs during deserialisation
     */
    protected abstract FetchQuery completeRead(
            InputStream stream,
            String selector,
            FetchRange range,
            Set<TopicType> topicTypes,
            boolean withValues,
            boolean withProperties,
            int limit,
            int maxResultSize) throws IOException;
}
