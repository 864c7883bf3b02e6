package com.dortaria.diffusion.utils.string;

import java.nio.ByteBuffer;

/**
 * String utilities.
 *
 */
public final class StringUtils {

    /**
     * Upper-case digits. Each byte becomes exactly two characters.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Inaccessible constructor.
     */
    private StringUtils() {
    }

    /**
     * Append a byte array in hex form to a {@link StringBuilder}.
     *
     * @param stringBuilder The {@link StringBuilder} to append to.
     * @param buffer The bytes.
     * @param offset The first byte to append.
     * @param length The number of bytes to append.
     */
    public static void appendHex(StringBuilder stringBuilder, byte[] buffer, int offset, int length) {
        // length counts bytes from offset. The ByteBuffer form takes an exclusive end index
        // instead.
        final int toOffset = offset + length;
        for (; offset < toOffset; offset++) {
            final byte b = buffer[offset];
            // Bytes are signed, so the shifted value is masked to four bits: -1 (0xFF) gives "FF"
            // and 10 gives "0A".
            stringBuilder.append(HEX[(b >> 4) & 0xF]);
            stringBuilder.append(HEX[b & 0xF]);
        }
    }

    /**
     * Append a byte array in hex form to a {@link StringBuilder}.
     *
     * @param stringBuilder The {@link StringBuilder} to append to.
     * @param buffer The bytes.
     * @param offset The first byte to append.
     * @param toOffset The index after the last byte to append.
     */
    public static void appendHex(StringBuilder stringBuilder, ByteBuffer buffer, int offset, int toOffset) {
        for (; offset < toOffset; offset++) {
            // Absolute get, so the buffer's position is not changed.
            final byte b = buffer.get(offset);
            stringBuilder.append(HEX[(b >> 4) & 0xF]);
            stringBuilder.append(HEX[b & 0xF]);
        }
    }

}
