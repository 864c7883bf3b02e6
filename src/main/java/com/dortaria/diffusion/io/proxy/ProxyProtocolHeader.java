package com.dortaria.diffusion.io.proxy;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * This represents the PROXY protocol header in Version 1 or Version 2.
 *
 */
public final class ProxyProtocolHeader {

    /**
     * Every field must be non-null, because equals and hashCode dereference each one unchecked.
     */
    private final Version version;

    private final Command command;

    private final AddressFamily addressFamily;

    private final Transport transport;

    private final InetSocketAddress sourceAddress;

    private final InetSocketAddress destinationAddress;

    private final List<AdditionalInformation> additionalInformation;

    /**
     * Constructs a ProxyProtocolHeader.
     *
     * @param version
     * @param command
     * @param addressFamily
     * @param transport
     * @param sourceAddress
     * @param destinationAddress
     * @param additionalInformation
     */
    public ProxyProtocolHeader(
        Version version,
        Command command,
        AddressFamily addressFamily,
        Transport transport,
        InetSocketAddress sourceAddress,
        InetSocketAddress destinationAddress,
        List<AdditionalInformation> additionalInformation) {
        this.version = version;
        this.command = command;
        this.addressFamily = addressFamily;
        this.transport = transport;
        this.sourceAddress = sourceAddress;
        this.destinationAddress = destinationAddress;
        this.additionalInformation = additionalInformation;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ProxyProtocolHeader that = (ProxyProtocolHeader) obj;

        // List equality, so additional information must match element by element in the same
        // order.
        return additionalInformation.equals(that.additionalInformation) &&
            command == that.command &&
            sourceAddress.equals(that.sourceAddress) &&
            destinationAddress.equals(that.destinationAddress) &&
            addressFamily == that.addressFamily &&
            transport == that.transport &&
            version == that.version;
    }

    /**
     * @return the additional information elements included in the PROXY protocol header
     */
    public List<AdditionalInformation> getAdditionalInformation() {
        return additionalInformation;
    }

    /**
     * @return the address family of the connection
     */
    public AddressFamily getAddressFamily() {
        return addressFamily;
    }

    /**
     * @return the command of the PROXY protocol header
     */
    public Command getCommand() {
        return command;
    }

    /**
     * @return the destination address and port of the connection
     */
    public InetSocketAddress getDestinationAddress() {
        return destinationAddress;
    }

    /**
     * @return the source address and port of the connection
     */
    public InetSocketAddress getSourceAddress() {
        return sourceAddress;
    }

    /**
     * @return the transport of the connection
     */
    public Transport getTransport() {
        return transport;
    }

    /**
     * @return the version of the PROXY protocol header
     */
    public Version getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, keeping the two consistent.
        int result = version.hashCode();
        result = 31 * result + command.hashCode();
        result = 31 * result + addressFamily.hashCode();
        result = 31 * result + transport.hashCode();
        result = 31 * result + sourceAddress.hashCode();
        result = 31 * result + destinationAddress.hashCode();
        result = 31 * result + additionalInformation.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ProxyProtocolHeader[" +
            "version=" + version +
            ", command=" + command +
            ", addressFamily=" + addressFamily +
            ", transport=" + transport +
            ", sourceAddress=" + sourceAddress +
            ", destinationAddress=" + destinationAddress +
            ", additionalInformation=" + additionalInformation +
            ']';
    }

    /**
     * The version of the PROXY protocol
     */
    public enum Version {
        VERSION_1,
        VERSION_2
    }

    /**
     * Command type for the PROXY header
     */
    public enum Command {
        LOCAL,
        PROXY;

        /**
         * Codes of the command nibble, e.g. 1 maps to PROXY. The deserialiser treats an
         * IllegalArgumentException from fromByte as an invalid value.
         */
        static final EnumConverter<Command> BYTE_CONVERTER = new EnumConverter.Builder<>(Command.class)
            .bimap(0, LOCAL)
            .bimap(1, PROXY)
            .build();
    }

    /**
     * Address family for the PROXY header
     */
    public enum AddressFamily {
        AF_UNSPEC,
        AF_INET,
        AF_INET6,
        AF_UNIX;

        /**
         * Codes of the address family nibble, 0 to 3 in declaration order.
         */
        static final EnumConverter<AddressFamily> BYTE_CONVERTER = new EnumConverter.Builder<>(AddressFamily.class)
            .bimap(0, AF_UNSPEC)
            .bimap(1, AF_INET)
            .bimap(2, AF_INET6)
            .bimap(3, AF_UNIX)
            .build();
    }

    /**
     * The transport for the PROXY header
     */
    public enum Transport {
        UNSPECIFIED,
        STREAM,
        DATAGRAM;

        /**
         * Codes of the transport nibble, 0 to 2 in declaration order.
         */
        static final EnumConverter<Transport> BYTE_CONVERTER = new EnumConverter.Builder<>(Transport.class)
            .bimap(0, UNSPECIFIED)
            .bimap(1, STREAM)
            .bimap(2, DATAGRAM)
            .build();
    }

    /**
     * Models an Additional Information (AI) within the PROXY protocol header
     */
    public static final class AdditionalInformation {

        /**
         * Held as a signed byte, so types above 0x7F are stored and printed as negative values.
         */
        private final byte type;

        private final byte[] value;

        /**
         * The array is kept as given, not copied, so callers must not change it afterwards.
         */
        AdditionalInformation(byte type, byte[] value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            AdditionalInformation that = (AdditionalInformation) obj;

            // Compares array contents, not identity.
            return type == that.type && Arrays.equals(value, that.value);
        }

        public byte getType() {
            return type;
        }

        /**
         *
         * @return the value of this Additional Information (AI) as a read only buffer.
         */
        public ByteBuffer getValue() {
            // Each call returns a fresh read-only view over the same array, with its own position.
            // Readers cannot disturb each other or alter the value.
            return ByteBuffer.wrap(value).asReadOnlyBuffer();
        }

        @Override
        public int hashCode() {
            // The type is widened to int first: type 0x20 contributes 31 * 32 = 992.
            return 31 * type + Arrays.hashCode(value);
        }

        @Override
        public String toString() {
            return "AdditionalInformation[" +
                "type=" + type +
                ", value=" + Arrays.toString(value) +
                ']';
        }
    }
}
