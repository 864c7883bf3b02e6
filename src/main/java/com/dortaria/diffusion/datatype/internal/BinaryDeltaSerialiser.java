/*
 * Writes match and insert chunks in the layout ParserImpl reads, where each number is a CBOR
 * header whose top three bits hold the major type and whose argument uses 0, 1, 2 or 4 extra
 * bytes. A match is two major-type-0 numbers, position then length. An insert is a major-type-2
 * length followed by the raw bytes. writeInsertLength and writeInsertBytes split writeInsert so
 * that the header and the bytes can be written in separate calls.
 */
package com.dortaria.diffusion.datatype.internal;

import com.dortaria.diffusion.io.bytes.IBytesOutputStream;

/**
 * Serialises a binary delta
 */
final class BinaryDeltaSerialiser {

    public static void writeInsert(IBytesOutputStream dest, byte[] bytes, int offset, int length) {
        writeInsertLength(dest, length);
        dest.write(bytes, offset, length);
    }

    public static void writeInsertBytes(IBytesOutputStream dest, byte[] bytes, int offset, int length) {
        dest.write(bytes, offset, length);
    }

    public static void writeInsertLength(IBytesOutputStream dest, int length) {
        // 0x40 is major type 2 already shifted into the top three bits, which the parser reads as
        // an insert.
        writeUint(dest, 0x40, length);
    }

    public static void writeMatch(IBytesOutputStream dest, int position, int length) {
        writeUint(dest, 0, position);
        writeUint(dest, 0, length);
    }

    /**
     * Picks the smallest form for the value: writeUint(dest, 0x40, 300) writes 0x59 0x01 0x2c.
     * Values of 65536 or more use four bytes, the largest form the parser accepts.
     */
    private static void writeUint(IBytesOutputStream dest, int majorType, int value) {
        if (value < 24) {
            dest.write(majorType + value);
        } else if (value < 256) {
            writeUint8(dest, majorType, value);
        } else if (value < 65536) {
            writeUint16(dest, majorType, value);
        } else {
            writeUint32(dest, majorType, value);
        }
    }

    private static void writeUint16(IBytesOutputStream dest, int majorType, int value) {
        dest.write(majorType + 25);
        // Each shift brings the wanted byte of value into the low eight bits, most significant
        // byte first, as readUint expects.
        dest.write(value >> 8);
        dest.write(value >> 0);
    }

    private static void writeUint32(IBytesOutputStream dest, int majorType, int value) {
        dest.write(majorType + 26);
        dest.write(value >> 24);
        dest.write(value >> 16);
        dest.write(value >> 8);
        dest.write(value >> 0);
    }

    private static void writeUint8(IBytesOutputStream dest, int majorType, int value) {
        dest.write(majorType + 24);
        dest.write(value);
    }

    private BinaryDeltaSerialiser() {
    }
}
