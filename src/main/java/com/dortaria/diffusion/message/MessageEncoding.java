package com.dortaria.diffusion.message;

/**
 * Encoding types for messages.
 */
public enum MessageEncoding {
    
    /**
     * Message are sent unencoded.
     */
    NO_ENCODING(0),

    /**
     * Message are compressed using ZLIB.
     */
    ZLIB(0x80);
    
    /**
     * The top two bits of the type byte hold the encoding flags, leaving six bits, 0 to 63, for
     * the type itself.
     */
    private static final int MESSAGE_TYPE_MASK = 0xC0;

    private final int messageTypeFlags;
    
    private MessageEncoding(int messageTypeFlags) {
        this.messageTypeFlags = messageTypeFlags;
    }
    
    /**
     * Read the first byte of the encoded message and determine the type of encoding used in its encoded form.
     * @param messageType the message/encoding type
     * @return the message encoding
     */
    public static MessageEncoding extractMessageEncoding(byte messageType) {
        // Only the top-bit pattern 10 means ZLIB. So 0x84 is ZLIB, but 0xC4 and 0x44 fall back to
        // NO_ENCODING.
        if ((messageType & MESSAGE_TYPE_MASK) == ZLIB.messageTypeFlags) {
            return ZLIB;
        } else {
            return NO_ENCODING;
        }
    }
    
    /**
     * Encode the message type byte with the appropriate flags to 
     * specify encoding in the header.
     * @param messageType the intended message type
     * @return the encoded message type byte
     */
    public final byte encodeWithMessageTypeByte(byte messageType) {
        // NO_ENCODING leaves the byte as it is. ZLIB turns 0x04 into 0x84.
        return (byte) (messageType | messageTypeFlags);
    }
    
    /**
     * Strip out the encoding flags, if any, leaving the message type.
     * @param messageType the encoded message type
     * @return the intended message type
     */
    public static byte extractMessageType(byte messageType) {
        // Both flag bits are cleared, so 0x84 and 0xC4 both give 0x04.
        return (byte) (messageType & ~MESSAGE_TYPE_MASK);
    }
}
