/*
 * Reads and writes a MessagingSendRequest as three fields in a fixed order: the path, the request
 * data type's name and the request bytes. The data type travels by name, and dataTypes turns it
 * back into a DataType on read, so both ends must know the same type names. readUnchecked must
 * consume the fields in exactly the order write produces them.
 */
package com.dortaria.diffusion.command.commands.send;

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
 * Serialiser for {@link MessagingSendRequest}.
 *
 */
@CommandSerialiser(spec = "messaging-send-request", valueType = MessagingSendRequest.class)
public final class MessagingSendRequestSerialiser
        extends AbstractSerialiser<MessagingSendRequest> {

    /**
     * Used to look up data types by name.
     */
    private final DataTypes dataTypes;

    /**
     * @param dataTypes the data types used to resolve the request type
     */
    public MessagingSendRequestSerialiser(DataTypes dataTypes) {
        // Held for the serialiser's lifetime and used only on read, because write gets the type
        // name from the DataType itself.
        this.dataTypes = dataTypes;
    }

    @Override
    protected MessagingSendRequest readUnchecked(
            InputStream stream)
                    throws IOException {

        // The path comes first, matching the first writeString in write.
        String path = EncodedDataCodec.readString(stream);
        // The second string is a type name, as written by getTypeName in write. The name is
        // resolved to a DataType through dataTypes.
        DataType<?> requestType = dataTypes.getByName(EncodedDataCodec.readString(stream));
        // The remaining field is the request body, read as one byte array and wrapped as
        // ArrayIBytes.
        ArrayIBytes bytes = new ArrayIBytes(EncodedDataCodec.readByteArray(stream));

        return new MessagingSendRequest(path, requestType, bytes);
    }

    @Override
    public void write(
            OutputStream stream,
            MessagingSendRequest value) throws IOException {

        EncodedDataCodec.writeString(stream, value.getPath());
        // Only the type's name is written. The receiver resolves it again by name.
        EncodedDataCodec.writeString(stream, value.getDataType().getTypeName());
        Bytes request = value.getRequest();
        // The body is written as a 32-bit length followed by the raw bytes. readUnchecked reads
        // this field with EncodedDataCodec.readByteArray.
        EncodedDataCodec.writeInt32(stream, request.length());
        request.copyTo(stream);
    }
}
