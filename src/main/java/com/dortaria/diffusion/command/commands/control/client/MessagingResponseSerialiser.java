/*
 * Writes a MessagingResponse as its data type name followed by a 32-bit length and the response
 * bytes. It reads that layout back, resolving the name through the DataTypes registry.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link MessagingResponse}.
 *
 */
@CommandSerialiser(
        spec = "messaging-response",
        valueType = MessagingResponse.class)
public final class MessagingResponseSerialiser extends AbstractSerialiser<MessagingResponse> {
    private final DataTypes dataTypes;

    /**
     * New instance.
     *
     * @param dataTypes
     */
    public MessagingResponseSerialiser(DataTypes dataTypes) {
        this.dataTypes = dataTypes;
    }

    @Override
    protected MessagingResponse readUnchecked(InputStream in) throws IOException {
        // The type name is read first because write writes it first.
        DataType<?> type = dataTypes.getByName(EncodedDataCodec.readString(in));
        // The remaining field is the byte array, wrapped without further decoding.
        IBytes response = new ArrayIBytes(EncodedDataCodec.readByteArray(in));

        return new MessagingResponse(type, response);
    }

    @Override
    public void write(OutputStream out, MessagingResponse response) throws IOException {
        EncodedDataCodec.writeString(out, response.getDataType().getTypeName());
        final Bytes r = response.getResponse();
        // The length is taken from the Bytes value itself and written before the copy, so the
        // reader knows how many bytes follow.
        EncodedDataCodec.writeInt32(out, r.length());
        r.copyTo(out);
    }
}
