/*
 * Reads and writes the CBOR forms of doubles, signed 64-bit integers and UTF-8 text. Every item
 * begins with one head byte whose top three bits give the major type (0x00 unsigned, 0x20
 * negative, 0x60 text). Its low five bits hold either a value below 24 or one of 24, 25, 26 or 27,
 * meaning the value follows in 1, 2, 4 or 8 big-endian bytes. The encoders stream to an
 * OutputStream and pick the shortest width, while the decoders take an array holding exactly one
 * item and reject leftover or missing bytes. A negative integer n is carried as major type 0x20
 * with value -1 - n.
 */
package com.dortaria.diffusion.datatype.primitive.impl;

import com.dortaria.diffusion.utils.CharsetUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The subset of CBOR encoding and decoding that we are using for primitive
 * data types only.
 */
final class CborCodec {

    /**
     * CborCodec is a collection of static methods not to be instantiated.
     */
    private CborCodec() {
    }

    /**
     * Demands an exact match, so an item followed by trailing bytes is rejected just like a
     * truncated one.
     */
    private static void checkLength(byte[] bytes, int expected) throws IOException{
        if (expected != bytes.length) {
            throw new IOException("Expected " + expected + " bytes but received " + bytes.length + " bytes");
        }
    }

    /**
     * Accepts only the nine-byte form written by encodeDouble: head byte 0xfb followed by the 64
     * raw bits of the double, most significant byte first.
     */
    public static double decodeDouble(byte[] bytes) throws IOException {
        if (bytes.length != 9) {
            throw new IOException("Invalid double encoding. Expected 9 bytes, got " + bytes.length);
        }
        if (bytes[0] != (byte) 0xfb) {
            throw new IOException("Invalid double encoding. Type byte: "+bytes[0]);
        }
        // The big-endian reader ignores byte 0, so the same helper serves both 8-byte integer
        // values and the double's bit pattern.
        long bits = decodeUint64Length(bytes);
        return Double.longBitsToDouble(bits);
    }

    /**
     * Accepts unsigned or negative integers in any of the five widths; the major type is only
     * checked later by toSigned, which is where text or other type bytes fail.
     */
    public static long decodeInteger(byte[] bytes) throws IOException {
        if (bytes.length < 1) {
            throw new IOException("Empty bytes");
        }
        final byte typeByte = bytes[0];
        // Masking before the narrowing cast keeps the result in 0..31, so the comparisons below
        // never see a negative value.
        byte additional = (byte) (0x1f & typeByte);
        // Values 0..23 are stored inside the head byte, so nothing may follow it; for example 0x20
        // alone decodes to -1.
        if (additional < 24) {
            checkLength(bytes, 1);
            return toSigned(typeByte, additional);
        }
        else if (additional == 24) {
            return decodeUint8(bytes);
        }
        else if (additional == 25) {
           // For example 0x39 0x01 0xF3: additional 25 reads unsigned 499 from the next two bytes,
           // and major type 0x20 turns it into -1 - 499 = -500.
           return decodeUint16(bytes);
        }
        else if (additional == 26) {
            return decodeUint32(bytes);
        }
        else if (additional == 27) {
            return decodeUint64(bytes);
        }
        else {
            // Additional values 28 to 31 have no integer width in this codec.
            throw new IOException("Invalid CBOR type byte: "+typeByte);
        }
    }

    /**
     * Decodes one definite-length text item whose declared length must equal the bytes after the
     * head; length fields of 1, 2 or 4 bytes are accepted, but not the 8-byte form.
     */
    public static String decodeString(byte[] bytes) throws IOException {
        if (bytes.length < 1) {
            throw new IOException("Empty bytes");
        }
        final byte typeByte = bytes[0];
        // Only the high three bits are compared, so integers, doubles and byte strings all fail
        // here.
        byte majorType = (byte) (0xe0 & typeByte);
        if (majorType != (byte) 0x60) {
            throw new IOException("Non-text CBOR type byte: "+typeByte);
        }
        byte additional = (byte) (0x1f & typeByte);
        if (additional < 24) {
            // For example 0x63 'a' 'b' 'c': additional 3 is the length itself, the text starts at
            // offset 1, and the array must be 4 bytes long.
            return decodeString(bytes, 1, additional);
        }
        else if (additional == 24) {
            // The offset is the head byte plus the width of the length field, so length fields of
            // 1, 2 or 4 bytes give offsets 2, 3 and 5.
            return decodeString(bytes, 2, decodeUint8Length(bytes));
        }
        else if (additional == 25) {
            return decodeString(bytes, 3, decodeUint16Length(bytes));
        }
        else if (additional == 26) {
            return decodeString(bytes, 5, decodeUint32Length(bytes));
        }
        else {
            throw new IOException("Invalid CBOR type byte: "+typeByte);
        }
    }

    private static long decodeUint16(byte[] bytes) throws IOException {
        checkLength(bytes, 3);
        // Reading bytes 1 and 2 cannot go out of bounds because checkLength has already required
        // three bytes.
        int uint16 = decodeUint16Length(bytes);
        return toSigned(bytes[0], uint16);
    }

    private static int decodeUint16Length(byte[] bytes) {
        return unsignedShiftInt(bytes[1], 8) +
        		unsignedShiftInt(bytes[2], 0);
    }

    private static long decodeUint32(byte[] bytes) throws IOException {
        checkLength(bytes, 5);
        // The int built from four bytes goes negative when the top bit is set, so it is masked to
        // its unsigned value while widening; 0xFFFFFFFF becomes 4294967295 rather than -1.
        long uint32 = decodeUint32Length(bytes) & 0xffffffffL;
        return toSigned(bytes[0], uint32);
    }

    private static int decodeUint32Length(byte[] bytes) {
    	// Shifting the first byte by 24 can set the sign bit, so callers that need the unsigned
    	// value must mask the result; decodeString uses it directly as a length.
    	return unsignedShiftInt(bytes[1], 24) +
    			unsignedShiftInt(bytes[2], 16) +
    			unsignedShiftInt(bytes[3], 8) +
    			unsignedShiftInt(bytes[4], 0);
    }

    private static long decodeUint64(byte[] bytes) throws IOException {
        checkLength(bytes, 9);
        long uint64 = decodeUint64Length(bytes);
        return toSigned(bytes[0], uint64);
    }

    private static long decodeUint64Length(byte[] bytes) {
    	// Each byte is widened to long before shifting, because an int shift by 56 would wrap
    	// modulo 32.
    	return unsignedShiftLong(bytes[1], 56) +
    			unsignedShiftLong(bytes[2], 48) +
    			unsignedShiftLong(bytes[3], 40) +
    			unsignedShiftLong(bytes[4], 32) +
    			unsignedShiftLong(bytes[5], 24) +
    			unsignedShiftLong(bytes[6], 16) +
    			unsignedShiftLong(bytes[7], 8) +
    			unsignedShiftLong(bytes[8], 0);
    }

    private static long decodeUint8(byte[] bytes) throws IOException {
        checkLength(bytes, 2);
        int uint8 = decodeUint8Length(bytes);
        return toSigned(bytes[0], uint8);
    }

    private static int decodeUint8Length(byte[] bytes) {
    	return unsignedShiftInt(bytes[1], 0);
    }

    public static void encodeDouble(OutputStream outputStream, double value) throws IOException {
        // Raw bits keep the exact NaN payload instead of collapsing every NaN to one canonical
        // pattern.
        long longVersion = Double.doubleToRawLongBits(value);
        // OutputStream.write keeps only the low eight bits of its argument, so each shift-and-cast
        // below emits one byte, most significant first.
        outputStream.write((byte) 0xfb);
        outputStream.write((byte) (longVersion >> 56));
        outputStream.write((byte) (longVersion >> 48));
        outputStream.write((byte) (longVersion >> 40));
        outputStream.write((byte) (longVersion >> 32));
        outputStream.write((byte) (longVersion >> 24));
        outputStream.write((byte) (longVersion >> 16));
        outputStream.write((byte) (longVersion >> 8));
        outputStream.write((byte) longVersion);
    }

    public static void encodeInteger(OutputStream outputStream, long value) throws IOException {
        if (value < 0) {
            // unsigned can only fit max 2^64 - |min long|
            // so instead of
            // value + 18446744073709551616 - 1
            // we calculate
            // -value - 1
            // so that we always have an int less than the max for an unsigned
            // and the end result will be the same.
            encodeInteger(outputStream, -value - 1, (byte) 0x20);
        }
        else {
            // Non-negative values use major type 0, so 500, for example, becomes 0x19 0x01 0xF4.
            encodeInteger(outputStream, value, (byte) 0);
        }
    }

    public static void encodeString(OutputStream outputStream, String value) throws IOException {
        byte[] utf8Bytes = CharsetUtils.stringToBytesUTF8(value);
        // The head carries the UTF-8 byte count, not the character count, under major type 0x60;
        // "abc" becomes 0x63 followed by its three bytes.
        encodeInteger(outputStream, utf8Bytes.length, (byte) 0x60);
        outputStream.write(utf8Bytes);
    }

    /**
     * Writes the value using the smallest encoding that fits it.
     *
     * @param outputStream the stream to write to
     * @param value the unsigned value to write
     * @param majorType the major type, already shifted into the high three bits
     * @throws IOException if writing fails
     */
    private static void encodeInteger(
            OutputStream outputStream,
            long value,
            int majorType)
                    throws IOException {
        // Adding the value to the already shifted major type works because a value below 24 cannot
        // carry into the top three bits; unsigned 10 gives 0x0a.
        if (value < 24) {
            outputStream.write((byte)(value + majorType));
        }
        else if (value <= 255) {
            encodeUint8(outputStream, value, majorType);
        }
        else if (value <= 65535) {
            encodeUint16(outputStream, value, majorType);
        }
        else if (value <= 4294967295L) {
            encodeUint32(outputStream, value, majorType);
        }
        else {
            // Values above 4294967295 take eight bytes. The value is never negative here, because
            // the public encodeInteger folds negatives first and string lengths are never
            // negative.
            encodeUint64(outputStream, value, majorType);
        }
    }

    private static void encodeUint64(
            OutputStream outputStream,
            long value,
            int majorType)
                    throws IOException {
        // write major type
        outputStream.write((byte)(majorType + 27));

        // write length
        outputStream.write((byte) (value >> 56));
        outputStream.write((byte) (value >> 48));
        outputStream.write((byte) (value >> 40));
        outputStream.write((byte) (value >> 32));
        outputStream.write((byte) (value >> 24));
        outputStream.write((byte) (value >> 16));
        outputStream.write((byte) (value >> 8));
        outputStream.write((byte) value);
    }

    private static void encodeUint16(OutputStream outputStream, long value, int majorType) throws IOException {
        // write major type
        outputStream.write((byte)(majorType + 25));

        // write length
        outputStream.write((byte) (value >> 8));
        outputStream.write((byte) value);
    }

    private static void encodeUint32(OutputStream outputStream, long value, int majorType) throws IOException {
        // write major type
        outputStream.write((byte)(majorType + 26));

        // write length
        outputStream.write((byte) (value >> 24));
        outputStream.write((byte) (value >> 16));
        outputStream.write((byte) (value >> 8));
        outputStream.write((byte) value);
    }

    private static void encodeUint8(OutputStream outputStream, long value, int majorType) throws IOException {
        // write major type
        outputStream.write((byte)(majorType + 24));

        // write length
        outputStream.write((byte) value);
    }

    /**
     * Maps the unsigned value back to a signed one using the head byte's major type, and rejects
     * every major type other than 0x00 and 0x20.
     */
    private static long toSigned(byte typeByte, long unsigned)
            throws IOException {
        byte majorType = (byte) (0xe0 & typeByte);
        if (majorType == 0) {
            return unsigned;
        }
        else if (majorType == (byte) 0x20) {
            // Inverts the encoder's -value - 1 step, so unsigned 0 gives -1 and 499 gives -500.
            return -1 - unsigned;
        }
        else {
            throw new IOException("Non-integer CBOR type byte: "+typeByte);
        }
    }

    private static String decodeString(byte[] bytes, int offset, int length) throws IOException {
        // Checks that head, length field and text together fill the array exactly; with offset 3
        // and length 5 the array must be 8 bytes.
        if (length + offset != bytes.length) {
            throw new IOException("Received "+bytes.length+" bytes, with type code " + bytes[0] + " but expected encoded text length is " + length);
        }
        // Given the check above, the bytes after the offset are exactly the declared length.
        return CharsetUtils.bytesUTF8ToString(bytes, offset, bytes.length - offset);
    }

    private static int unsignedShiftInt(byte b, int shift) {
    	// Masking with 0xff undoes Java's sign extension of the byte, so 0xF3 contributes 243, not
    	// -13.
    	return (b & 0xff) << shift;
    }

    private static long unsignedShiftLong(byte b, int shift) {
    	return (long) (b & 0xff) << shift;
    }

}
