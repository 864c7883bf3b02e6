/*
 * Encodes ServerMetrics as an int32 entity count, then for each entity its name string, an int32
 * metric count and that many interleaved pairs of metric name string and int64 value. Reading
 * rebuilds the parallel entity and values lists in stream order, so index i in both lists refers
 * to the same entity.
 */
package com.dortaria.diffusion.statistics;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serialiser for {@link ServerMetrics}.
 *
 */
@CommandSerialiser(spec = "server-metrics", valueType = ServerMetrics.class)
public final class ServerMetricsSerialiser extends AbstractSerialiser<ServerMetrics> {

    /**
     * Constructor.
     */
    public ServerMetricsSerialiser() {
    }

    @Override
    protected ServerMetrics readUnchecked(InputStream in) throws IOException {
        final int entityCount = EncodedDataCodec.readInt32(in);
        final List<Pair<String, List<String>>> entities = new ArrayList<>();
        final List<long[]> values = new ArrayList<>();
        for (int i = 0; i < entityCount; i++) {
            final String entityName = EncodedDataCodec.readString(in);
            final int metricCount = EncodedDataCodec.readInt32(in);
            final List<String> metricNames = new ArrayList<>();
            // The array starts at no more than 16 slots and doubles, capped at metricCount, so it
            // only grows as values actually arrive; for 20 metrics it goes 16 then 20, ending
            // exactly metricCount long.
            long[] metricValues = new long[Math.min(metricCount, 16)];
            for (int j = 0; j < metricCount; j++) {
                if (j == metricValues.length) {
                    metricValues = Arrays.copyOf(metricValues, (int) Math.min(metricCount, 2L * metricValues.length));
                }
                metricNames.add(EncodedDataCodec.readString(in));
                metricValues[j] = EncodedDataCodec.readInt64(in);
            }
            entities.add(Pair.of(entityName, metricNames));
            values.add(metricValues);
        }
        return new ServerMetrics(entities, values);
    }

    @Override
    public void write(OutputStream out, ServerMetrics value) throws IOException {
        List<Pair<String, List<String>>> entities = value.getEntities();
        int entityCount = entities.size();
        EncodedDataCodec.writeInt32(out, entityCount);
        for (int i = 0; i < entityCount; i++) {
            Pair<String, List<String>> entityAndMetrics = entities.get(i);
            List<String> metricNames = entityAndMetrics.getSecond();
            int metricCount = metricNames.size();
            // Only the first metricCount entries of the array are written, one per metric name, so
            // the array must hold at least that many.
            long[] metricValues = value.getValues().get(i);

            // The entity name goes before the count and each metric name before its value,
            // matching the read order above.
            EncodedDataCodec.writeString(out, entityAndMetrics.getFirst());
            EncodedDataCodec.writeInt32(out, metricCount);
            for (int j = 0; j < metricCount; j++) {
                EncodedDataCodec.writeString(out, metricNames.get(j));
                EncodedDataCodec.writeInt64(out, metricValues[j]);
            }
        }
    }

}
