/*
 * Reads and writes a FetchQueryResult as a list of property maps, then a list of per-topic
 * results, then a trailing hasMore flag. Each topic result is its path, a topic type byte, an
 * optional value behind a presence byte, and an Int32 index into the property map list. When
 * writing, the property maps may be supplied either as maps or as already-encoded bytes; when
 * reading, they are always decoded into maps.
 */
package com.dortaria.diffusion.command.commands.fetch;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.client.topics.details.impl.TopicTypeCodes;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Serialiser for {@link FetchQueryResult}.
 *
 */
@CommandSerialiser(spec="fetch-query-result", valueType=FetchQueryResult.class)
public final class FetchQueryResultSerialiser extends AbstractSerialiser<FetchQueryResult> {
    private static FetchTopicResult readResult(InputStream stream) throws IOException {
        String path = EncodedDataCodec.readString(stream);
        // UNKNOWN_TOPIC_TYPE is passed to fromByte as the fallback for codes that the converter
        // does not map.
        TopicType type = TopicTypeCodes.TOPIC_TYPES_WITH_UNKNOWN_CODE.converter().
                fromByte(EncodedDataCodec.readByte(stream), TopicType.UNKNOWN_TOPIC_TYPE);
        // A zero flag means the topic has no value and yields null. writeResult writes 0 for a
        // null value and 1 followed by the bytes otherwise.
        IBytes value =
                EncodedDataCodec.readByte(stream) == 0 ?
                        null : new ArrayIBytes(EncodedDataCodec.readByteArray(stream));
        int propertiesIndex = EncodedDataCodec.readInt32(stream);
        return new FetchTopicResult(path, type, value, propertiesIndex);
    }

    private static void writeResult(OutputStream stream, FetchTopicResult result) throws IOException {
        EncodedDataCodec.writeString(stream, result.path());
        EncodedDataCodec.writeByte(
                stream, TopicTypeCodes.TOPIC_TYPES_WITH_UNKNOWN_CODE.converter().toByte(result.type()));
        IBytes value = result.value();
        if (value == null) {
            EncodedDataCodec.writeByte(stream, (byte) 0);
        } else {
            EncodedDataCodec.writeByte(stream, (byte) 1);
            EncodedDataCodec.writeByteArray(stream, value.toByteArrayInternal());
        }
        EncodedDataCodec.writeInt32(stream, result.propertiesIndex());
    }

    @Override
    protected FetchQueryResult readUnchecked(
            InputStream stream) throws IOException {
        List<Map<String, String>> properties =
                readList(stream, AbstractSerialiser::readStringMap);
        List<FetchTopicResult> results =
                readList(stream, FetchQueryResultSerialiser::readResult);
        boolean hasMore = EncodedDataCodec.readBoolean(stream);
        // The public constructor is used here, so a decoded result always has empty
        // serialisedProperties and carries its properties as maps.
        return new FetchQueryResult(properties, results, hasMore);
    }

    @Override
    public void write(OutputStream stream, FetchQueryResult value) throws IOException {
        List<IBytes> serialisedProperties = value.serialisedProperties();
        // An empty serialisedProperties list selects the map branch. A result built by
        // createServerResult with an empty byte list also takes this branch and writes its map
        // list, which is empty as well.
        if (serialisedProperties.isEmpty()) {
            writeCollection(stream, AbstractSerialiser::writeStringMap, value.properties());
        } else {
            // Property maps are already serialised; write the count followed by the raw bytes
            EncodedDataCodec.writeInt32(stream, serialisedProperties.size());
            for (IBytes array : serialisedProperties) {
                stream.write(array.toByteArrayInternal());
            }
        }
        writeCollection(stream, FetchQueryResultSerialiser::writeResult, value.results());
        EncodedDataCodec.writeBoolean(stream, value.hasMore());
    }
}
