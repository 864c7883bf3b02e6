/*
 * Converts an append request to and from a byte stream. write emits the topic path, the value's
 * data type name, then the value as a 32-bit length followed by its bytes, and readUnchecked reads
 * those three fields back in the same order, so both sides must change together.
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
 * Serialiser for {@link TimeSeriesAppendRequest}.
 */
@CommandSerialiser(
    spec = "time-series-append-request",
    valueType = TimeSeriesAppendRequest.class)
public final class TimeSeriesAppendRequestSerialiser
    extends AbstractSerialiser<TimeSeriesAppendRequest> {

    /**
     * Used only when reading, to turn the transmitted type name back into a DataType; writing
     * needs only the name.
     */
    private final DataTypes dataTypes;

    public TimeSeriesAppendRequestSerialiser(final DataTypes dataTypes) {
        this.dataTypes = dataTypes;
    }

    @Override
    public void write(
        OutputStream outputStream,
        TimeSeriesAppendRequest value)
        throws IOException {

        EncodedDataCodec.writeString(outputStream, value.getTopicPath());
        EncodedDataCodec.writeString(
            outputStream, value.getDataType().getTypeName());
        final Bytes serialisedValue = value.getValue();
        // A length followed by the raw bytes, the same pairing the range query result uses, so
        // readUnchecked can take the value back in one readByteArray call.
        EncodedDataCodec.writeInt32(
            outputStream, serialisedValue.length());
        serialisedValue.copyTo(outputStream);
    }

    @Override
    protected TimeSeriesAppendRequest readUnchecked(
        final InputStream inputStream)
        throws IOException {

        final String topicPath = EncodedDataCodec.readString(inputStream);
        final DataType<?> valueType =
            dataTypes.getByName(EncodedDataCodec.readString(inputStream));
        final byte[] encodedValue =
            EncodedDataCodec.readByteArray(inputStream);
        return new TimeSeriesAppendRequest(
            topicPath, valueType, new ArrayIBytes(encodedValue));
    }
}
