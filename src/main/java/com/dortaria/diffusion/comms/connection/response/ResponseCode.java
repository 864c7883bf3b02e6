package com.dortaria.diffusion.comms.connection.response;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.comms.connection.AuthenticationException;
import com.dortaria.diffusion.comms.connection.ConnectionException;
import com.dortaria.diffusion.comms.connection.FatalConnectionException;
import com.dortaria.diffusion.utils.CharsetUtils;

import java.nio.ByteBuffer;

/**
 * Response codes relating to a connection.
 */
public enum ResponseCode {
    /**
     * Connection okay.
     */
    OK(100, "Connected successfully", Type.SUCCESS),
    /**
     * Client downgrade required.
     */
    DOWNGRADE(102, "Server does not support the requested protocol level", Type.DOWNGRADE_REQUIRED),
    /**
     * Reconnection succeeded, with no message loss.
     */
    RECONNECTED(105, "Reconnected successfully", Type.SUCCESS),
    /**
     * Reconnection succeeded, with message loss.
     */
    RECONNECTED_WITH_MESSAGE_LOSS(106, "Reconnected with message loss", Type.SUCCESS),
    /**
     * Connection rejected.
     */
    REJECTED(111, "Connection rejected", Type.FATAL_AUTHENTICATION),
    /**
     * Connection rejected due to license thresholds exceeded.
     */
    LICENSE_EXCEEDED(113, "Connection rejected due to license limit", Type.FATAL),
    /**
     * Connection attempt attempting to reconnect when the connector does not support reconnection.
     */
    RECONNECTION_UNSUPPORTED(114, "Reconnection not supported by connector", Type.FATAL),
    /**
     * Invalid connection attempt, protocol error.
     */
    CONNECTION_PROTOCOL_ERROR(115, "Connection failed - protocol error", Type.FATAL),
    /**
     * Bad credentials.
     */
    AUTHENTICATION_FAILED(116, "Authentication failed", Type.FATAL_AUTHENTICATION),
    /**
     * Reconnection failed with connector indicating the session is unknown.
     */
    UNKNOWN_SESSION(117, "Reconnection failed - the session is unknown", Type.FATAL),
    /**
     * Reconnection failed due to message loss.
     */
    RECONNECTION_FAILED_MESSAGE_LOSS(118, "Reconnection failed due to message loss", Type.FATAL);

    /**
     * EnumConverter instance for ResponseCode.
     */
    private static final EnumConverter<ResponseCode> CONVERTER = new EnumConverter.Builder<>(ResponseCode.class)
            .bimap(OK.value, OK)
            .bimap(DOWNGRADE.value, DOWNGRADE)
            .bimap(RECONNECTED.value, RECONNECTED)
            .bimap(RECONNECTED_WITH_MESSAGE_LOSS.value, RECONNECTED_WITH_MESSAGE_LOSS)
            .bimap(REJECTED.value, REJECTED)
            .bimap(LICENSE_EXCEEDED.value, LICENSE_EXCEEDED)
            .bimap(RECONNECTION_UNSUPPORTED.value, RECONNECTION_UNSUPPORTED)
            .bimap(CONNECTION_PROTOCOL_ERROR.value, CONNECTION_PROTOCOL_ERROR)
            .bimap(AUTHENTICATION_FAILED.value, AUTHENTICATION_FAILED)
            .bimap(UNKNOWN_SESSION.value, UNKNOWN_SESSION)
            .bimap(RECONNECTION_FAILED_MESSAGE_LOSS.value, RECONNECTION_FAILED_MESSAGE_LOSS)
            .build();

    /**
     * String representation.
     */
    private final String description;
    /**
     * The value as a byte.
     */
    private final byte value;
    /**
     * The value as ASCII bytes.
     */
    private final byte[] valueBytes;
    /**
     * A brief message for this code.
     */
    private final String message;
    /**
     * The type of response.
     */
    private final Type type;

    /**
     * freezeCode is narrowed to a byte; every code here (100 to 118) fits without wrapping.
     * valueBytes is the decimal text, so OK gives "100" as three ASCII bytes. description is then
     * "OK - 100 Connected successfully". A code above 127 would wrap negative: 200 becomes -56 and
     * its text "-56".
     */
    private ResponseCode(int freezeCode, String message, Type type) {
        this.message = message;
        this.type = type;
        value = (byte) freezeCode;
        final String valueString = Byte.toString(value);
        valueBytes = CharsetUtils.stringToASCII(valueString);
        description = name() + " - " + valueString + " " + message;
    }

    /**
     * Converts a byte message into an enumerated type.
     *
     * @param value The byte message.
     * @return The corresponding enumerated type.
     */
    public static ResponseCode fromByte(byte value) {
        // The deserialiser treats an IllegalArgumentException from here as an unrecognised code.
        return CONVERTER.fromByte(value);
    }

    /**
     * Check the code to see if it was a success response.
     *
     * @throws ConnectionException is thrown if not a success result, with a message describing the problem.
     */
    public final void checkSuccess() throws ConnectionException {
        // DOWNGRADE returns normally here, like the success codes, even though isSuccess is false
        // for it.
        type.checkSuccess(getMessage());
    }

    /**
     * Returns the message for this response.
     */
    public final String getMessage() {
        return message;
    }

    /**
     * Whether this reply is success or not.
     * @return <code>true</code> if reply code indicates success, <code>false</code> otherwise.
     */
    public final boolean isSuccess() {
        // Only SUCCESS counts. DOWNGRADE_REQUIRED passes checkSuccess but is false here.
        return type == Type.SUCCESS;
    }

    /**
     * Puts the ASCII value of this code into the buffer.
     *
     * @param reasonBuffer The reason buffer.
     */
    public final void putValueASCII(ByteBuffer reasonBuffer) {
        // Writes the decimal text, for example three bytes for 100, not the single byte from
        // toByte. Too little room makes put throw BufferOverflowException.
        reasonBuffer.put(valueBytes);
    }

    /**
     * Convert to a byte.
     *
     * @return The byte value.
     */
    public final byte toByte() {
        // Single wire byte, the same value fromByte maps back.
        return value;
    }

    @Override
    public final String toString() {
        return description;
    }

    /**
     * The type of response.
     */
    private static enum Type {

        /**
         * Indicates success.
         */
        SUCCESS {
            @Override
            public void checkSuccess(String message) {
                // success is success
            }
        },

        /**
         * Indicates the need to downgrade, and hence is effectively in itself a success.
         */
        DOWNGRADE_REQUIRED {
            @Override
            public void checkSuccess(String message) {
                // not treated as a failure
            }
        },

        /**
         * Error type that indicates a fatal condition has been reached.
         */
        FATAL {
            @Override
            public void checkSuccess(String message) throws ConnectionException {
                // Used by LICENSE_EXCEEDED, RECONNECTION_UNSUPPORTED, CONNECTION_PROTOCOL_ERROR,
                // UNKNOWN_SESSION and RECONNECTION_FAILED_MESSAGE_LOSS.
                throw new FatalConnectionException(message);
            }
        },

        /**
         * Error type that indicates authentication failed.
         */
        FATAL_AUTHENTICATION {
            @Override
            public void checkSuccess(String message) throws ConnectionException {
                // Used by REJECTED and AUTHENTICATION_FAILED, so callers can tell credential
                // failures apart.
                throw new AuthenticationException(message);
            }
        };

        /**
         * Check the code to see if it was a success response.
         *
         * @param message The message that describes the exception.
         * @throws ConnectionException is thrown if not a success result, with the given message.
         */
        public abstract void checkSuccess(String message) throws ConnectionException;
    }
}
