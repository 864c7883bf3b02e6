/*
 * Converts an edit request to and from a byte stream in the same layout as an append request, with
 * the sequence of the event being edited inserted as a 64-bit value between the data type name and
 * the value bytes. readUnchecked reads the fields in exactly the order write emits them, so a
 * change to one side must be matched on the other.
 */
package com.dortaria.diffusion.timeseries.update;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link TimeSeriesEditRequest}.
 */
@CommandSerialiser(
    spec = "time-series-edit-request",
    valueType = TimeSeriesEditRequest.class)
public final class TimeSeriesEditRequestSerialiser
    extends AbstractSerialiser<TimeSeriesEditRequest> {

    private final DataTypes dataTypes;

    public TimeSeriesEditRequestSerialiser(final DataTypes dataTypes) {
        this.dataTypes = dataTypes;
    }

    @Override
    public void write(
        OutputStream outputStream,
        TimeSeriesEditRequest value)
        throws IOException {

        EncodedDataCodec.writeString(outputStream, value.getTopicPath());
        EncodedDataCodec.writeString(
            outputStream, value.getDataType().getTypeName());
        // Written as is, and readUnchecked applies no range check, so any long value passes
        // unchanged in both directions.
        EncodedDataCodec.writeInt64(
            outputStream, value.getOriginalSequence());
        final Bytes serialisedValue = value.getValue();
        EncodedDataCodec.writeInt32(
            outputStream, serialisedValue.length());
        serialisedValue.copyTo(outputStream);
    }

    @Override
    protected TimeSeriesEditRequest readUnchecked(
        final InputStream inputStream)
        throws IOException {

        final String topicPath = EncodedDataCodec.readString(inputStream);
        // Resolves the type name through the DataTypes given to the constructor, the only use of
        // that field.
        final DataType<?> valueType =
            dataTypes.getByName(EncodedDataCodec.readString(inputStream));
        final long originalSequence =
            EncodedDataCodec.readInt64(inputStream);
        final byte[] encodedValue =
            EncodedDataCodec.readByteArray(inputStream);
        return new TimeSeriesEditRequest(
            topicPath,
            valueType,
            originalSequence,
            new ArrayIBytes(encodedValue));
    }
}
