/*
 * Encodes a TopicMetricCollector as its name, export flag, topic selector and group-by-type flag,
 * and decodes it in that same order, so readUnchecked and write must be changed together.
 */
package com.dortaria.diffusion.statistics.metriccollectors;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link TopicMetricCollector} objects.
 */
@CommandSerialiser(spec = "topic-metric-collector", valueType = TopicMetricCollector.class)
public final class TopicMetricCollectorSerialiser
    extends AbstractSerialiser<TopicMetricCollector> {

    @Override
    protected TopicMetricCollector readUnchecked(InputStream source) throws IOException {
        // Arguments are evaluated left to right, so this string, boolean, string, boolean sequence
        // must mirror write; a mismatch would swap the name with the selector or one flag with the
        // other.
        return new TopicMetricCollector(
            EncodedDataCodec.readString(source), //name
            EncodedDataCodec.readBoolean(source), // exportToPrometheus
            EncodedDataCodec.readString(source), // topicSelector
            EncodedDataCodec.readBoolean(source)); // groupByTopicType
    }

    @Override
    public void write(OutputStream sink, TopicMetricCollector collector) throws IOException {
        // The order of these four writes is the order readUnchecked expects on the stream.
        EncodedDataCodec.writeString(sink, collector.getName());
        EncodedDataCodec.writeBoolean(sink, collector.isExportToPrometheus());
        EncodedDataCodec.writeString(sink, collector.getTopicSelector());
        EncodedDataCodec.writeBoolean(sink, collector.isGroupByTopicType());
    }
}
