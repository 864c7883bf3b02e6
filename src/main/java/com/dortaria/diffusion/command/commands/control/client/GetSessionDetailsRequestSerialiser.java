/*
 * Encodes the detail types of a GetSessionDetailsRequest as a one-byte count followed by one byte
 * per type, each mapped through the shared detail-type converter, and rebuilds the request from
 * that layout. The session id arrives as a parameter of completeRead, so this class handles only
 * the bytes that follow it.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.details.impl.DetailTypeSetSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * Serialiser for {@link GetSessionDetailsRequest} objects.
 */
@CommandSerialiser(
    spec = "get-session-details-request",
    valueType = GetSessionDetailsRequest.class
)
public class GetSessionDetailsRequestSerialiser
extends AbstractSessionIdRequestSerialiser<GetSessionDetailsRequest> {

    /**
     * Constructor.
     *
     * @param serialiser serialiser used for the session ID.
     */
    public GetSessionDetailsRequestSerialiser(SessionIdSerialiser serialiser) {
        super(serialiser);
    }

    @Override
    protected GetSessionDetailsRequest completeRead(InputStream input, InternalSessionId id) throws IOException {
        // The count is a signed byte; a value of zero or below makes the loop read no type bytes
        // and yields an empty set.
        byte typesSize = EncodedDataCodec.readByte(input);

        // An EnumSet collapses repeated type bytes into one entry, so the rebuilt set may be
        // smaller than the count read.
        final Set<SessionDetails.DetailType> types = EnumSet.noneOf(SessionDetails.DetailType.class);

        for (int i = 0; i < typesSize; i++) {
            byte detailTypeByte = EncodedDataCodec.readByte(input);
            types.add((SessionDetails.DetailType) DetailTypeSetSerialiser.DETAIL_TYPE_CONVERTER.fromByte(detailTypeByte));
        }

        return new GetSessionDetailsRequest(id, types);
    }

    @Override
    protected void completeWrite(OutputStream output, GetSessionDetailsRequest value) throws IOException {
        Set<SessionDetails.DetailType> types = value.getTypes();

        EncodedDataCodec.writeByte(output, (byte) types.size());

        for (SessionDetails.DetailType t : types) {
            EncodedDataCodec.writeByte(output, DetailTypeSetSerialiser.DETAIL_TYPE_CONVERTER.toByte(t));
        }
    }

}
