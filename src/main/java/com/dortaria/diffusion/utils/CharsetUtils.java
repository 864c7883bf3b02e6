/*
 * Converts between strings and bytes in US-ASCII or UTF-8, using the fixed StandardCharsets
 * constants so no charset lookup by name can fail.
 */
package com.dortaria.diffusion.utils;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between strings and their ASCII or UTF-8 bytes.
 */
public final class CharsetUtils {

    private CharsetUtils() {
    }

    public static byte[] stringToASCII(String string) {
        // A character outside ASCII becomes the replacement byte '?' rather than raising an error.
        return string.getBytes(StandardCharsets.US_ASCII);
    }

    public static String asciiToString(byte[] bytes) {
        // Bytes above 127 decode to the replacement character U+FFFD.
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    public static byte[] stringToBytesUTF8(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesUTF8ToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String bytesUTF8ToString(byte[] bytes, int offset, int length) {
        // Decodes only length bytes from offset; a range outside the array throws
        // IndexOutOfBoundsException.
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }
}
