/*
 * Parses a binary PROXY protocol version 2 header from a ByteBuffer. doRead first matches the
 * fixed signature, then doReadAsHeader decodes the version and command byte, the address-family
 * and transport byte, and a 16-bit length. The buffer limit is then narrowed to that length, so
 * the address block and the additional-information entries cannot read past the header. Incomplete
 * input yields INSUFFICIENT_DATA, and a signature mismatch yields UNRECOGNISED. Bad field values,
 * an unsupported family or an overrunning entry throw DeserialisationException.
 */
package com.dortaria.diffusion.io.proxy;

import com.dortaria.diffusion.io.bytebuffer.serialisation.AbstractByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytebuffer.serialisation.ByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytebuffer.serialisation.DeserialisationException;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Deserialises the PROXY protocol version 2 header.
 *
 */
public final class ProxyProtocolHeaderDeserialiser extends AbstractByteBufferDeserialiser {

    /**
     * The maximum value that can be stored as an unsigned short
     */
    private static final int MAX_UNSIGNED_SHORT_VALUE = 0xFFFF;

    /**
     * A {@link ProxyProtocolHeaderDeserialiser}
     */
    public static final ByteBufferDeserialiser INSTANCE = new ProxyProtocolHeaderDeserialiser();

    /**
     * The PROXY protocol binary signature
     */
    private static final byte[] BINARY_SIGNATURE = {
        0x0D, 0x0A, 0x0D, 0x0A, 0x00, 0x0D, 0x0A, 0x51, 0x55, 0x49, 0x54, 0x0A
    };

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private ProxyProtocolHeaderDeserialiser() {
    }

    /**
     * Read the buffer to extract a Proxy Protocol header.
     *
     * @param buffer the buffer containing the header
     * @return a {@link ProxyProtocolHeader} object, or
     *         {@code INSUFFICIENT_DATA} if the header is incomplete
     * @throws DeserialisationException
     */
    private Object doReadAsHeader(ByteBuffer buffer) throws DeserialisationException {
        // Four bytes are needed: the version and command byte, the family and transport byte, and
        // the two-byte length.
        if (buffer.remaining() < 4) {
            return DeserialisationResult.INSUFFICIENT_DATA;
        }

        byte verAndCommand = buffer.get();
        // The high nibble is the version and the low nibble the command. For example, 0x21 gives
        // version 2 and command 1, which the converter maps to PROXY.
        byte version = (byte) ((verAndCommand & 0xF0) >> 4);

        if (version != 2) {
            throw new DeserialisationException("Invalid version for binary protocol, " + version);
        }

        byte commandByte = (byte) (verAndCommand & 0xF);
        ProxyProtocolHeader.Command command;
        try {
            command = ProxyProtocolHeader.Command.BYTE_CONVERTER.fromByte(commandByte);
        }
        catch (IllegalArgumentException e) {
            throw new DeserialisationException("The Command byte does not have a valid value, " + commandByte);
        }

        byte familyAndProtocolByte = buffer.get();
        // The same split applies here. For example, 0x11 gives family 1 (AF_INET) and transport 1
        // (STREAM).
        byte addressFamilyByte = (byte) ((familyAndProtocolByte & 0xF0) >> 4);
        ProxyProtocolHeader.AddressFamily addressFamily;
        byte transportByte;
        try {
            addressFamily = ProxyProtocolHeader.AddressFamily.BYTE_CONVERTER.fromByte(addressFamilyByte);
            transportByte = (byte) (familyAndProtocolByte & 0xF);
        }
        catch (IllegalArgumentException e) {
            throw new DeserialisationException("The Protocol byte does not have a valid value, " + addressFamilyByte);
        }

        ProxyProtocolHeader.Transport transport;
        try {
            transport = ProxyProtocolHeader.Transport.BYTE_CONVERTER.fromByte(transportByte);
        }
        catch (IllegalArgumentException e) {
            throw new DeserialisationException("The Transport byte does not have a valid value, " + transportByte);
        }

        // The length counts only the bytes after this field: the addresses, ports and any
        // additional information.
        int length = parseAsUnsignedShort(buffer);
        if (buffer.remaining() < length) {
            return DeserialisationResult.INSUFFICIENT_DATA;
        }

        // Narrowing the limit to position plus length keeps the address and additional-information
        // parsers inside the header, and the original limit is restored after the loop.
        int originalLimit = buffer.limit();
        ((Buffer) buffer).limit(buffer.position() + length);

        Pair<InetSocketAddress, InetSocketAddress> socketAddresses =
            parseAsConnectionSocketAddress(buffer, addressFamily);

        List<ProxyProtocolHeader.AdditionalInformation> additionalInformation = new ArrayList<>();
        // Whatever remains inside the header window after the addresses is read as consecutive
        // additional-information entries until the window is used up.
        while (buffer.remaining() > 0) {
            additionalInformation.add(parseAsAdditionalInformation(buffer));
        }

        ((Buffer) buffer).limit(originalLimit);

        return new ProxyProtocolHeader(
            ProxyProtocolHeader.Version.VERSION_2,
            command,
            addressFamily,
            transport,
            socketAddresses.getFirst(),
            socketAddresses.getSecond(),
            additionalInformation);
    }

    private static ProxyProtocolHeader.AdditionalInformation parseAsAdditionalInformation(ByteBuffer buffer)
        throws DeserialisationException {

        // Each entry needs at least three bytes: one type byte and a two-byte length.
        if (buffer.remaining() < 3) {
            throw new DeserialisationException(
                "The buffer does not contain enough unread bytes for any additional information");
        }

        byte type = buffer.get();
        int length = parseAsUnsignedShort(buffer);
        // Because the limit is narrowed, remaining() here is measured against the end of the
        // header, not the end of the buffer.
        if (buffer.remaining() < length) {
            throw new DeserialisationException("Additional information length extends beyond the header length");
        }

        byte[] value = new byte[length];
        buffer.get(value);

        return new ProxyProtocolHeader.AdditionalInformation(type, value);
    }

    private Pair<InetSocketAddress, InetSocketAddress> parseAsConnectionSocketAddress(
        ByteBuffer buffer,
        ProxyProtocolHeader.AddressFamily addressFamily)
        throws DeserialisationException {

        InetAddress sourceAddress;
        InetAddress destinationAddress;
        try {
            if (ProxyProtocolHeader.AddressFamily.AF_INET == addressFamily) {
                // AF_INET needs 12 bytes: two 4-byte addresses plus two 2-byte ports.
                if (buffer.remaining() < 12) {
                    throw new DeserialisationException("Header not long enough to contain the address information, "
                        + addressFamily);
                }

                byte[] address = new byte[4];
                buffer.get(address);
                sourceAddress = InetAddress.getByAddress(address);

                buffer.get(address);
                destinationAddress = InetAddress.getByAddress(address);
            }
            else if (ProxyProtocolHeader.AddressFamily.AF_INET6 == addressFamily) {
                // AF_INET6 needs 36 bytes: two 16-byte addresses plus two 2-byte ports.
                if (buffer.remaining() < 36) {
                    throw new DeserialisationException("Header not long enough to contain the address information, "
                        + addressFamily);
                }

                byte[] address = new byte[16];
                buffer.get(address);
                sourceAddress = InetAddress.getByAddress(address);

                buffer.get(address);
                destinationAddress = InetAddress.getByAddress(address);
            }
            else {
                // AF_UNSPEC and AF_UNIX are rejected, so every header this returns has IPv4 or
                // IPv6 socket addresses.
                throw new DeserialisationException("Protocol " + addressFamily + " not supported");
            }
        }
        catch (UnknownHostException e) {
            throw new DeserialisationException("IP address could not be created", e);
        }

        // The ports follow both addresses, source first, and are read as unsigned so values above
        // 32767 stay positive.
        int sourcePort = parseAsUnsignedShort(buffer);
        int destinationPort = parseAsUnsignedShort(buffer);

        return Pair.of(
            new InetSocketAddress(sourceAddress, sourcePort),
            new InetSocketAddress(destinationAddress, destinationPort));
    }

    private static int parseAsUnsignedShort(ByteBuffer buffer) {
        int read = buffer.getShort();
        // getShort is signed, so negative values are shifted up by 65536. For example, the bytes
        // FF FF read as -1 and become 65535.
        return read < 0 ? read + MAX_UNSIGNED_SHORT_VALUE + 1 : read;
    }

    @Override
    protected Object doRead(ByteBuffer buffer) throws BufferUnderflowException, DeserialisationException {
        // The signature is 12 bytes, so a shorter buffer cannot be judged yet.
        if (buffer.remaining() < BINARY_SIGNATURE.length) {
            return DeserialisationResult.INSUFFICIENT_DATA;
        }

        // The first mismatching byte stops the check. The bytes consumed up to that point are not
        // put back here.
        for (byte signature : BINARY_SIGNATURE) {
            if (buffer.get() != signature) {
                return DeserialisationResult.UNRECOGNISED;
            }
        }

        return doReadAsHeader(buffer);
    }
}
