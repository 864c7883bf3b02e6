/*
 * Public entry points for string encoding. The ByteBuffer overloads put the byte arrays returned
 * by CharsetUtils into the buffer. The OutputStream overloads and the UTF-8 length calculation
 * delegate to the package-private methods of FastEncoderCore.
 */
package com.dortaria.diffusion.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Encoding methods optimized for the subset of the charsets we typically use.
 */
public final class FastEncoder {

    public static void asciiEncode(String s, ByteBuffer bb) {
        bb.put(CharsetUtils.stringToASCII(s));
    }

    public static void utf8Encode(String s, ByteBuffer bb) {
        bb.put(CharsetUtils.stringToBytesUTF8(s));
    }

    /**
     * The result equals the number of bytes the OutputStream overload of utf8Encode writes for the
     * same string.
     */
    public static int utf8Length(String s) {
        return FastEncoderCore.utf8Length(s);
    }

    public static void asciiEncode(String s, OutputStream os) throws IOException {
        FastEncoderCore.asciiEncode(s, os);
    }

    public static void utf8Encode(String s, OutputStream os) throws IOException {
        FastEncoderCore.utf8Encode(s, os);
    }
}
