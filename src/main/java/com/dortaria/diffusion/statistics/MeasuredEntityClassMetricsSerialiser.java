/*
 * Encodes MeasuredEntityClassMetrics as its metric names followed by a map whose string-list keys
 * lead to nested maps from string-list keys to counted arrays of int64 values. Reading mirrors
 * writing at each level: readUnchecked takes the names and the outer map, each outer value goes
 * through readDimensionValuesToMetricValues, and each array goes through readMetricValues. The
 * nested maps are built with LongValuesMap::new so that a decoded object compares equal to the one
 * written.
 */
package com.dortaria.diffusion.statistics;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

@CommandSerialiser(spec = "measured-entity-class-metrics", valueType = MeasuredEntityClassMetrics.class)
public final class MeasuredEntityClassMetricsSerialiser extends AbstractSerialiser<MeasuredEntityClassMetrics> {

    private static LongValuesMap<List<String>> readDimensionValuesToMetricValues(InputStream in) throws IOException {
        return readMap(
            in,
            AbstractSerialiser::readStrings,
            MeasuredEntityClassMetricsSerialiser::readMetricValues,
            LongValuesMap::new
        );
    }

    private static long[] readMetricValues(InputStream in) throws IOException {
        int metricCount = EncodedDataCodec.readInt32(in);
        // Starting at no more than 16 slots and doubling, capped at metricCount, keeps a large
        // declared count from allocating before the values arrive; a count of 40 grows 16, 32, 40,
        // so the array ends exactly metricCount long. A negative count makes the allocation throw
        // NegativeArraySizeException.
        long[] metricValues = new long[Math.min(metricCount, 16)];
        for (int i = 0; i < metricCount; i++) {
            if (i == metricValues.length) {
                // The doubling is done in long arithmetic so it cannot overflow int, and the cap
                // at metricCount keeps the result within int.
                metricValues = Arrays.copyOf(metricValues, (int) Math.min(metricCount, 2L * metricValues.length));
            }
            metricValues[i] = EncodedDataCodec.readInt64(in);
        }
        return metricValues;
    }

    private static void writeDimensionValuesToMetricValues(OutputStream out, LongValuesMap<List<String>> map)
        throws IOException {
        writeMap(out, AbstractSerialiser::writeStrings, MeasuredEntityClassMetricsSerialiser::writeMetricValues, map);
    }

    private static void writeMetricValues(OutputStream out, long[] metricValues) throws IOException {
        EncodedDataCodec.writeInt32(out, metricValues.length);
        for (long metricValue : metricValues) {
            EncodedDataCodec.writeInt64(out, metricValue);
        }
    }

    public MeasuredEntityClassMetricsSerialiser() {
    }

    @Override
    protected MeasuredEntityClassMetrics readUnchecked(InputStream in) throws IOException {
        return new MeasuredEntityClassMetrics(
            readStrings(in),
            readMap(in, AbstractSerialiser::readStrings, MeasuredEntityClassMetricsSerialiser::readDimensionValuesToMetricValues)
        );
    }

    @Override
    public void write(OutputStream out, MeasuredEntityClassMetrics value) throws IOException {
        writeStrings(out, value.getMetricNames());
        writeMap(out, AbstractSerialiser::writeStrings, MeasuredEntityClassMetricsSerialiser::writeDimensionValuesToMetricValues, value.getValues());
    }

}
