package com.dortaria.diffusion.message;

/**
 * Message types for use in inner protocol message.
 */
public final class MessageTypes {

    /**
     * Service request.
     */
    public static final byte SERVICE_REQUEST    = 0x00;

    /**
     * Service response.
     */
    public static final byte SERVICE_RESPONSE   = 0x01;

    /**
     * Service error.
     */
    public static final byte SERVICE_ERROR      = 0x02;

    /**
     * Topic value.
     */
    public static final byte TOPIC_VALUE        = 0x04;

    /**
     * Topic delta
     */
    public static final byte TOPIC_DELTA        = 0x05;

    /**
     * Load topic value.
     */
    public static final byte LOAD               = 0x14;

    /**
     * Delta topic value.
     */
    public static final byte DELTA              = 0x15;

    /**
     * Abort.
     */
    public static final byte ABORT              = 0x1C;

    /**
     * Close.
     */
    public static final byte CLOSE              = 0x1D;

    /**
     * Fetch message reply for Protocol 4 clients.
     */
    public static final byte FETCH_REPLY        = 0x22;

    /**
     * Enum of the message types and their byte code.
     */
    private enum Type {
        /**
         * These constant names are what getMessageTypeName returns, so renaming one changes log
         * and toString output.
         */
        SERVICE_REQUEST(MessageTypes.SERVICE_REQUEST),
        SERVICE_RESPONSE(MessageTypes.SERVICE_RESPONSE),
        SERVICE_ERROR(MessageTypes.SERVICE_ERROR),
        TOPIC_VALUE(MessageTypes.TOPIC_VALUE),
        TOPIC_DELTA(MessageTypes.TOPIC_DELTA),
        LOAD(MessageTypes.LOAD),
        DELTA(MessageTypes.DELTA),
        ABORT(MessageTypes.ABORT),
        CLOSE(MessageTypes.CLOSE),
        FETCH_REPLY(MessageTypes.FETCH_REPLY),
        ;

        /**
         * 256 slots cover every unsigned byte value, so any message type indexes the table safely.
         */
        private static final Type[] LOOKUP = new Type[256];

        static {
            for (Type type : values()) {
                // The byte code is used directly as an index, so it must be 0 to 0x7F. A code of
                // 0x80 or above would be negative and fail class initialisation.
                LOOKUP[type.code] = type;
            }
        }

        private byte code;

        private Type(byte code) {
            this.code = code;
        }
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private MessageTypes() {
        // Nothing to do
    }

    /**
     * Lookup the name of a message type.
     *
     * @param messageType the message type to lookup
     * @return the name for the message type or "unknown" if unknown
     */
    static String getMessageTypeName(byte messageType) {

        // The 0xff mask maps a negative byte into 128 to 255, so (byte) 0x84 reads slot 132. Empty
        // slots give "unknown", as does any type still carrying encoding flags.
        Type type = Type.LOOKUP[messageType & 0xff];
        return type != null ? type.name() : "unknown";
    }
}
