package com.dortaria.diffusion.http;

import com.dortaria.diffusion.java8.LambdaCheckedExceptionWorkarounds;
import com.dortaria.diffusion.utils.FastEncoderCore;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.BitSet;

import java8.util.function.IntPredicate;

/**
 * URI percent encoder. Converts UTF-16 strings to percent encoded ascii byte sequences.
 *
 */
public final class URIEncoder {
    private static final byte REPLACEMENT = (byte) '_';
    /**
     * Holds the unreserved characters of RFC 3986: letters, digits, '-', '.', '_' and '~'. Chars
     * at 128 and above are never set, so non-ASCII always takes the encoding path.
     */
    private static final BitSet UNRESERVED = new BitSet(128);
    private static final BitSet UNRESERVED_AND_SLASH;
    static {
        for (char c = 'a'; c<='z'; UNRESERVED.set(c++)) {};
        for (char c = 'A'; c<='Z'; UNRESERVED.set(c++)) {};
        for (char c = '0'; c<='9'; UNRESERVED.set(c++)) {};
        UNRESERVED.set('-');
        UNRESERVED.set('.');
        UNRESERVED.set('_');
        UNRESERVED.set('~');
        UNRESERVED_AND_SLASH = (BitSet) UNRESERVED.clone();
        UNRESERVED_AND_SLASH.set('/');
    }

    private URIEncoder() {
    }

    /**
     * Interface for appending bytes to another target.
     */
    @FunctionalInterface
    private interface ByteWriter {
        /**
         * Writes a byte to the stream.
         *
         * @param b byte to write
         */
        void write(byte b);
    }

    /**
     * Convert string to output stream after percent encoding.
     *
     * @param string string to encode
     * @param os output stream
     * @throws IOException if there is a problem writing to the stream
     */
    public static void percentEncode(String string, OutputStream os) throws IOException {
        // OutputStream.write throws IOException, which ByteWriter cannot declare, so write
        // rethrows it without wrapping.
        percentEncode(string, b -> write(os, b), UNRESERVED::get);
    }

    /**
     * Convert string to output stream after percent encoding. Does nothing with '/' characters.
     *
     * @param string string to encode
     * @param os output stream
     * @throws IOException if there is a problem writing to the stream
     */
    public static void percentEncodePath(String string, OutputStream os) throws IOException {
        percentEncode(string, b -> write(os, b), UNRESERVED_AND_SLASH::get);
    }

    private static void write(OutputStream os, int b) {
        try {
            os.write(b);
        } catch (IOException ex) {
            LambdaCheckedExceptionWorkarounds.sneakyThrow(ex);
        }
    }

    private static byte hexDigit(int x) {
        // Produces uppercase hex, for example 11 gives 'B'.
        return (byte) (x < 10 ? x + '0' : (x - 10) + 'A');
    }

    /**
     * Writes one byte as three ASCII bytes, for example 0x20 gives "%20".
     */
    private static void writeEncodedCharacter(ByteWriter bytes, int c) {
        bytes.write((byte)'%');
        int right = c & 0xf;
        int left = (c >> 4) & 0xf;
        bytes.write(hexDigit(left));
        bytes.write(hexDigit(right));
    }

    /**
     * Convert string to byte buffer after percent encoding.
     *
     * @param string string to encode
     * @param bb the byte buffer to append to. Assumed to be big enough
     */
    public static void percentEncode(String string, ByteBuffer bb) {
        // A char can take up to 9 bytes, for example U+20AC gives "%E2%82%AC". If the buffer is
        // too small, put throws BufferOverflowException.
        percentEncode(string, bb::put, UNRESERVED::get);
    }

    /**
     * Convert string to byte buffer after percent encoding. Does nothing with '/' characters.
     *
     * @param string string to encode
     * @param bb the byte buffer to append to. Assumed to be big enough
     */
    public static void percentEncodePath(String string, ByteBuffer bb) {
        percentEncode(string, bb::put, UNRESERVED_AND_SLASH::get);
    }

    /**
     * Copies chars directly until the first one needing encoding, then passes the rest to the
     * slower loop. An empty string writes nothing.
     */
    private static void percentEncode(String string, ByteWriter bytes, IntPredicate unreserved) {
        final int len = string.length();
        for (int ii = 0; ii < len; ++ii) {
            final char c = string.charAt(ii);
            if (!unreserved.test(c)) {
                percentEncode(string, ii, len, bytes, unreserved);
                return;
            }
            bytes.write((byte) c);
        }
    }

    /**
     * Requires ii < len, because the loop reads charAt(ii) before checking the bound.
     */
    private static void percentEncode(String string, int ii, int len, ByteWriter bytes, IntPredicate unreserved) {
        for (;; ++ii) {
            final char c = string.charAt(ii);
            if (c < 0x80) {
                if (unreserved.test(c)) {
                    bytes.write((byte) c);
                } else {
                    writeEncodedCharacter(bytes, c);
                }
            } else if (c < 0x800) {
                // Two-byte UTF-8, for example U+00E9 gives "%C3%A9".
                writeEncodedCharacter(bytes, 0xc0 | ((c >> 6)));
                writeEncodedCharacter(bytes, 0x80 | (c & 0x3f));
            } else if (Character.isSurrogate(c)) {
                int cp = FastEncoderCore.parseSurrogateSequence(c, string, ii, len);
                // On a negative result one unencoded '_' is written and only this char is
                // consumed.
                if (cp < 0) {
                    bytes.write(REPLACEMENT);
                } else {
                    // Four-byte UTF-8, for example U+1F600 gives "%F0%9F%98%80". The increment of
                    // ii skips the second char of the pair.
                    writeEncodedCharacter(bytes, 0xf0 | (cp >> 18));
                    writeEncodedCharacter(bytes, 0x80 | ((cp >> 12) & 0x3f));
                    writeEncodedCharacter(bytes, 0x80 | ((cp >> 6) & 0x3f));
                    writeEncodedCharacter(bytes, 0x80 | (cp & 0x3f));
                    ++ii;
                }
            } else {
                // Three-byte UTF-8, for example U+20AC gives "%E2%82%AC".
                writeEncodedCharacter(bytes, 0xe0 | (c >> 12));
                writeEncodedCharacter(bytes, 0x80 | ((c >> 6) & 0x3f));
                writeEncodedCharacter(bytes, 0x80 | (c & 0x3f));
            }

            if (ii + 1 < len) {
                continue;
            }
            break;
        }
    }
}
