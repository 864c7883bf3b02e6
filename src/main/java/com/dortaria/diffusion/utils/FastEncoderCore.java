/*
 * Writes strings to an OutputStream as ASCII or UTF-8 one byte at a time, and counts UTF-8 bytes
 * without encoding. The UTF-8 encoder and the length counter both scan an ASCII prefix cheaply. At
 * the first char at or above 0x80 they switch to a per-character path that resumes at that index.
 * An unpaired surrogate becomes a single replacement byte in both the encoder and the counter, so
 * utf8Length agrees with what utf8Encode writes.
 */
package com.dortaria.diffusion.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Core implementations of encoding methods optimized for the subset of the charsets we typically use.
 */
public final class FastEncoderCore {
    static final byte REPLACEMENT = 0x3f; // '?' == 0x3F == 63 == U+3F

    private FastEncoderCore() {
    }

    static void asciiEncode(String s, OutputStream os) throws IOException {
        final int len = s.length();
        for (int i = 0; i < len; i++) {
            final char ch = s.charAt(i);

            byte outByte;
            if (ch < 0x80) {
                outByte = (byte) ch;
            } else {
                outByte = REPLACEMENT;

                // A surrogate pair is replaced by a single replacement byte
                if (i + 1 < len && Character.isHighSurrogate(ch)) {
                    final char nextCh = s.charAt(i + 1);
                    if (Character.isLowSurrogate(nextCh)) {
                        // Skipping the low half keeps one '?' per code point. A high surrogate
                        // with no low surrogate after it still gives one '?', and the next char is
                        // encoded on its own.
                        ++i;
                    }
                }
            }

            os.write(outByte);
        }
    }

    /**
     * Returns the code point of the surrogate pair starting at {@code i}, or -1 if there is no valid pair.
     */
    public static int parseSurrogateSequence(char ch, String s, int i, int len) {
        int codePoint = -1;

        // The length check guarantees that s.charAt(i + 1) exists; a high surrogate as the last
        // char returns -1.
        if (len - i >= 2 && Character.isHighSurrogate(ch)) {
            final char low = s.charAt(i + 1);
            if (Character.isLowSurrogate(low)) {
                codePoint = Character.toCodePoint(ch, low);
            }
        }

        return codePoint;
    }

    static void utf8Encode(String s, OutputStream os) throws IOException
    {
        final int len = s.length();
        for (int i = 0; i < len; i++) {
            final char ch = s.charAt(i);
            if (ch < 0x80) {
                os.write((byte) ch);
            } else {
                // Hands over at index i, so the ASCII prefix is not written twice; the return is
                // needed because the helper finishes the whole remainder.
                utf8EncodeNonAscii(s, i, len, os);
                return;
            }
        }
    }

    private static void utf8EncodeNonAscii(String s, int i, int len, OutputStream os) throws IOException {
        int ch;
        // A do-while is safe here because the caller passes an i below len.
        do {
            ch = s.charAt(i);
            if (ch < 0x80) {
                os.write((byte) ch);
            } else if (ch < 0x800) {
                // Two-byte form; for example 'é' (0xE9) gives C3 A9.
                os.write((byte) ((ch >> 6) | 0xC0));
                os.write((byte) ((ch & 0x3F) | 0x80));
            } else {
                if (Character.isSurrogate((char) ch)) {
                    final int codePoint = parseSurrogateSequence((char) ch, s, i, len);
                    if (codePoint < 0) {
                        os.write(REPLACEMENT);
                        // In a do-while, continue jumps to the ++i < len test, so only the current
                        // char is consumed.
                        continue;
                    } else {
                        // Consumes the low surrogate, and the loop's ++i then moves past the pair;
                        // for example U+1F600 gives F0 9F 98 80.
                        ++i;

                        os.write((byte) ((codePoint >> 18) | 0xF0));
                        os.write((byte) (((codePoint >> 12) & 0x3F) | 0x80));
                        os.write((byte) (((codePoint >> 6) & 0x3F) | 0x80));
                        os.write((byte) ((codePoint & 0x3F) | 0x80));
                    }
                } else {
                    // Three-byte form for non-surrogate chars; for example '€' (0x20AC) gives E2
                    // 82 AC.
                    os.write((byte) ((ch >> 12) | 0xE0));
                    os.write((byte) (((ch >> 6) & 0x3F) | 0x80));
                    os.write((byte) ((ch & 0x3F) | 0x80));
                }
            }
        } while (++i < len);
    }

    static int utf8Length(String s) {
        final int len = s.length();
        for (int i = 0; i < len; i++) {
            if (s.charAt(i) >= 0x80) {
                // The first i ASCII chars take one byte each, and the rest is counted from index
                // i.
                return i + utf8LengthNonAscii(s, i, len);
            }
        }
        return len;
    }

    private static int utf8LengthNonAscii(String s, int i, int len) {
        int ch;
        int length = 0;

        for (; i < len; ++i) {
            ch = s.charAt(i);
            if (ch < 0x80) {
                ++length;
            } else if (ch < 0x800) {
                length += 2;
            } else if (!Character.isSurrogate((char) ch)) {
                length += 3;
            } else if (len - i >= 2 && Character.isHighSurrogate((char) ch) && Character.isLowSurrogate(s.charAt(i + 1))) {
                length += 4;
                ++i;
            } else {
                // An unpaired surrogate counts as one byte, matching the single replacement byte
                // the encoder writes.
                ++length;
            }
        }
        return length;
    }
}
