/*
 * Converts a client location to and from a compact stream form: address, host name, resolved name,
 * a one-byte address type, country and language strings, and the raw bits of latitude and
 * longitude. Writing shortens repeated names by sending an empty string where a name equals the
 * one before it in the fallback chain, and reading reverses that by copying the earlier value
 * back. Reading also maps an all-empty country pair and a pair of NaN coordinate patterns onto the
 * shared UNKNOWN values from ClientLocation.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.ClientLocation;
import com.dortaria.diffusion.client.details.ClientLocation.AddressType;
import com.dortaria.diffusion.client.details.ClientLocation.Coordinates;
import com.dortaria.diffusion.client.details.ClientLocation.CountryDetails;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link ClientLocation}.
 */
@CommandSerialiser(spec = "client-location", valueType = ClientLocation.class)
public final class ClientLocationSerialiser extends AbstractSerialiser<ClientLocation> {

    /**
     * Raw bit pattern of the canonical NaN, compared against the decoded ints to detect unknown
     * coordinates.
     */
    private static final int NAN_INT = Float.floatToRawIntBits(Float.NaN);

    /**
     * Fixed byte codes for each address type; reader and writer share this one table, so the
     * mapping stays symmetric.
     */
    private static final EnumConverter<AddressType> ADDRESS_TYPE_CONVERTER =
        new EnumConverter.Builder<AddressType>(AddressType.class)
            .bimap(1, AddressType.GLOBAL)
            .bimap(2, AddressType.LOCAL)
            .bimap(3, AddressType.LOOPBACK)
            .bimap(4, AddressType.UNKNOWN)
            .build();

    /**
     * Constructor.
     */
    public ClientLocationSerialiser() {
    }

    @Override
    protected ClientLocation readUnchecked(InputStream stream)
            throws IOException {
        final String address = EncodedDataCodec.readString(stream);
        String hostName = EncodedDataCodec.readString(stream);
        // An empty host name stands for "same as the address"; a host that the writer found equal
        // to the address arrives empty and is restored here.
        if (hostName.length() == 0) {
            hostName = address;
        }

        String resolvedName = EncodedDataCodec.readString(stream);
        // Same shortcut one step down the chain: an empty resolved name means it equals the host
        // name just restored.
        if (resolvedName.length() == 0) {
            resolvedName = hostName;
        }

        final AddressType addressType =
                ADDRESS_TYPE_CONVERTER.fromByte(EncodedDataCodec.readByte(stream));

        // Country details
        String country = EncodedDataCodec.readString(stream);
        String language = EncodedDataCodec.readString(stream);
        final CountryDetails countryDetails;
        if ("".equals(country) && "".equals(language)) {
            countryDetails = ClientLocation.UNKNOWN_COUNTRY;
        } else {
            countryDetails = new ClientLocationImpl.CountryDetailsImpl(country, language);
        }

        // Co-ordinates
        final int latitudeInt = EncodedDataCodec.readInt32(stream);
        final int longitudeInt = EncodedDataCodec.readInt32(stream);
        final Coordinates coordinates;
        // Only when both ints equal the NaN pattern is the location treated as unknown; a single
        // NaN or any other pattern builds a CoordinatesImpl from the raw bits.
        if (latitudeInt == NAN_INT && longitudeInt == NAN_INT) {
            coordinates = ClientLocation.UNKNOWN_COORDINATES;
        } else {
            coordinates =
                new ClientLocationImpl.CoordinatesImpl(
                    Float.intBitsToFloat(latitudeInt),
                    Float.intBitsToFloat(longitudeInt));
        }

        return new ClientLocationImpl(address,
            hostName,
            resolvedName,
            addressType,
            countryDetails,
            coordinates);
    }

    @Override
    public void write(OutputStream stream, ClientLocation item)
            throws IOException {
        final String originalAddress = item.getAddress();
        EncodedDataCodec.writeString(stream, originalAddress);
        final String originalHostName = item.getHostName();
        // Writes an empty string when the host name repeats the address, which readUnchecked turns
        // back into the address.
        if (originalHostName.equals(originalAddress)) {
            EncodedDataCodec.writeString(stream, "");
        } else {
            EncodedDataCodec.writeString(stream, originalHostName);
        }
        final String originalResolvedName =
                item.getResolvedName();
        // Compares with the original host name, not the string written, to mirror the reader,
        // which restores the host before checking the resolved name.
        if (originalResolvedName.equals(originalHostName)) {
            EncodedDataCodec.writeString(stream, "");
        } else {
            EncodedDataCodec.writeString(stream, originalResolvedName);
        }
        EncodedDataCodec.writeByte(stream,
            ADDRESS_TYPE_CONVERTER.toByte(item.getAddressType()));

        // Country details
        EncodedDataCodec.writeString(stream, item.getCountryDetails().getCountry());
        EncodedDataCodec.writeString(stream, item.getCountryDetails().getLanguage());

        // Co-ordinates
        EncodedDataCodec.writeInt32(stream,
            Float.floatToRawIntBits(item.getCoordinates().getLatitude()));
        // As with latitude, raw rather than canonicalised bits are written, so the exact float
        // pattern reaches the reader and its NaN check sees it unchanged.
        EncodedDataCodec.writeInt32(stream,
            Float.floatToRawIntBits(item.getCoordinates().getLongitude()));
    }
}
