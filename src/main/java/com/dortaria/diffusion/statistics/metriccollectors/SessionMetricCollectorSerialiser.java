/*
 * Encodes a SessionMetricCollector as its name, export flag, remove-when-no-matches flag, session
 * filter and list of group-by properties, and decodes it back in that same order, so readUnchecked
 * and write must always change together.
 */
package com.dortaria.diffusion.statistics.metriccollectors;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Serialiser for {@link SessionMetricCollector} objects.
 */
@CommandSerialiser(
    spec = "session-metric-collector",
    valueType = SessionMetricCollector.class)
public final class SessionMetricCollectorSerialiser
    extends AbstractSerialiser<SessionMetricCollector> {

    @Override
    protected SessionMetricCollector readUnchecked(InputStream source) throws IOException {
        // Java evaluates constructor arguments left to right, so the reads below consume the
        // stream in the order write emits the fields; the group-by properties are read into a new
        // ArrayList, which the constructor then wraps as unmodifiable.
        return new SessionMetricCollector(
            EncodedDataCodec.readString(source), // name
            EncodedDataCodec.readBoolean(source), // exportToPrometheus
            EncodedDataCodec.readBoolean(source), // removeMetricsWithNoMatches
            EncodedDataCodec.readString(source), // sessionFilter
            AbstractSerialiser.readCollection(source, ArrayList::new, EncodedDataCodec::readString));// groupByProperties
    }

    @Override
    public void write(OutputStream sink, SessionMetricCollector collector) throws IOException {
        // This order is the wire order: swapping the two booleans or the two strings without
        // mirroring readUnchecked would put values in the wrong fields.
        EncodedDataCodec.writeString(sink, collector.getName());
        EncodedDataCodec.writeBoolean(sink, collector.isExportToPrometheus());
        EncodedDataCodec.writeBoolean(sink, collector.isRemoveMetricsWitNoMatches());
        EncodedDataCodec.writeString(sink, collector.getSessionFilter());
        AbstractSerialiser.writeCollection(sink, EncodedDataCodec::writeString, collector.getGroupByProperties());
    }

}
