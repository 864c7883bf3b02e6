/*
 * Converts a MessagingClientSendRequest to and from bytes, in this order on both sides: the
 * session id, the path, the data type name and the length-prefixed request bytes. The session id
 * goes through the injected SessionIdSerialiser, and the type name is mapped back to a DataType by
 * the DataTypes registry. This layout carries no conversation id.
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
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser/deserialiser for the {@link MessagingClientSendRequest} command.
 *
 */
@CommandSerialiser(
        spec = "messaging-client-send-request",
        valueType = MessagingClientSendRequest.class)
public final class MessagingClientSendRequestSerialiser extends
    AbstractSerialiser<MessagingClientSendRequest> {
    private final SessionIdSerialiser sessionSerialiser;
    private final DataTypes dataTypes;

    /**
     * New instance.
     *
     * @param sessionSerialiser
     * @param dataTypes
     */
    public MessagingClientSendRequestSerialiser(SessionIdSerialiser sessionSerialiser, DataTypes dataTypes) {
        this.sessionSerialiser = sessionSerialiser;
        this.dataTypes = dataTypes;
    }

    @Override
    public MessagingClientSendRequest readUnchecked(InputStream in) throws IOException {
        InternalSessionId session = sessionSerialiser.read(in);
        String path = EncodedDataCodec.readString(in);
        // Resolves the type from the name written at the matching step of write.
        DataType<?> type = dataTypes.getByName(EncodedDataCodec.readString(in));
        // Wraps the byte array read from the stream as the request body.
        IBytes request = new ArrayIBytes(EncodedDataCodec.readByteArray(in));

        return new MessagingClientSendRequest(session, path, type, request);
    }

    @Override
    public void write(OutputStream out, MessagingClientSendRequest request) throws IOException {
        sessionSerialiser.write(out, request.getSessionId());
        EncodedDataCodec.writeString(out, request.getPath());
        // Only the type name is written, so the reader gets whatever DataType instance the
        // registry holds under that name.
        EncodedDataCodec.writeString(out, request.getRequestDataType().getTypeName());
        final Bytes r = request.getRequest();
        // Writes the length prefix as a 32-bit int, then copies the raw bytes to the stream.
        EncodedDataCodec.writeInt32(out, r.length());
        r.copyTo(out);
    }
}
