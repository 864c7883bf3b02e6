/*
 * Encodes a client summary as the principal string followed by one byte for the client type and
 * one for the transport type, and decodes in the same order. Each enum goes through a fixed
 * two-way table between constant and byte code.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.client.details.ClientSummary.ClientType;
import com.dortaria.diffusion.client.details.ClientSummary.TransportType;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link ClientSummary}.
 */
@CommandSerialiser(spec = "client-summary", valueType = ClientSummary.class)
public final class ClientSummarySerialiser extends AbstractSerialiser<ClientSummary> {

    /**
     * The codes are sparse, so they are not ordinals; for instance JAVA travels as 8 and DOTNET as
     * 9. Changing a code alters what a peer using the existing table decodes.
     */
    private static final EnumConverter<ClientType> CLIENT_TYPE_CONVERTER =
        new EnumConverter.Builder<ClientType>(ClientType.class)
            .bimap(0, ClientType.JAVASCRIPT_BROWSER)
            .bimap(3, ClientType.ANDROID)
            .bimap(4, ClientType.IOS)
            .bimap(8, ClientType.JAVA)
            .bimap(9, ClientType.DOTNET)
            .bimap(10, ClientType.C)
            .bimap(12, ClientType.OTHER)
            .build();

    /**
     * One table serves both directions, so a constant written and then read back comes out
     * unchanged.
     */
    private static final EnumConverter<TransportType> TRANSPORT_TYPE_CONVERTER =
        new EnumConverter.Builder<TransportType>(TransportType.class)
            .bimap(0, TransportType.WEBSOCKET)
            .bimap(1, TransportType.HTTP_LONG_POLL)
            .bimap(7, TransportType.OTHER)
            .build();

    /**
     * Constructor.
     */
    public ClientSummarySerialiser() {
    }

    @Override
    public ClientSummary readUnchecked(InputStream stream)
            throws IOException {
        // Field order mirrors write: principal, then the client type byte, then the transport
        // byte.
        final String principal = EncodedDataCodec.readString(stream);
        final ClientType clientType =
                CLIENT_TYPE_CONVERTER.fromByte(EncodedDataCodec.readByte(stream));
        final TransportType transportType =
                TRANSPORT_TYPE_CONVERTER.fromByte(EncodedDataCodec.readByte(stream));

        return new ClientSummaryImpl(principal, clientType, transportType);
    }

    @Override
    public void write(OutputStream stream, ClientSummary item)
            throws IOException {
        EncodedDataCodec.writeString(stream, item.getPrincipal());
        // For example, a Java client over HTTP long polling is written as the principal followed
        // by bytes 8 and 1.
        EncodedDataCodec.writeByte(stream,
            CLIENT_TYPE_CONVERTER.toByte(item.getClientType()));
        EncodedDataCodec.writeByte(stream,
            TRANSPORT_TYPE_CONVERTER.toByte(item.getTransportType()));
    }
}
