package com.dortaria.diffusion.io.encoding;

import com.dortaria.diffusion.utils.CharsetUtils;
import com.dortaria.diffusion.utils.FastEncoder;
import com.dortaria.diffusion.utils.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides methods for reading and writing encoded data to and from streams.
 * <p>
 * Ints and longs are written in a variable length format holding seven bits
 * of payload per byte. Booleans and bytes take a single byte. Byte arrays and
 * strings are prefixed by their length as an int.
 */
public final class EncodedDataCodec {

    // Not instantiable
    private EncodedDataCodec() {
    }

    /**
     * Read a single byte, expecting its value to contain either zero or one to
     * denote false or true. If the actual value is different, it is assumed
     * that the stream is malformed.
     * 
     * @param is
     *            the stream
     * @return the decoded boolean
     * @throws IOException
     *             thrown if the stream is exhausted, or otherwise fails
     */
    public static boolean readBoolean(InputStream is) throws IOException {
        final byte b = readByte(is);
        // Values other than 0 or 1 are rejected rather than read as true, so a misaligned read
        // surfaces as an error.
        switch (b) {
        case 0:
            return false;

        case 1:
            return true;

        default:
            throw new IOException("Malformed boolean");
        }
    }

    /**
     * Read a single byte from the stream.
     * 
     * @param is
     *            the stream
     * @return the decoded byte
     * @throws IOException
     *             thrown if the stream is exhausted, or otherwise fails
     */
    public static byte readByte(InputStream is) throws IOException {
        final int result = is.read();
        // -1 is the only end-of-stream value. A 0xFF byte comes back from read() as 255, so it is
        // never taken for the end.
        if (result == -1) {
            throw new IOException("Stream exhausted");
        }
        // The cast yields a signed byte, so 200 becomes -56.
        return (byte) result;
    }

    /**
     * Read a byte array from the stream. It is assumed that a int preceding the
     * byte array represents the array's length.
     * 
     * @param is
     *            the stream
     * @return the decoded byte array
     * @throws IOException
     *             thrown if the stream is exhausted, or otherwise fails
     */
    public static byte[] readByteArray(InputStream is) throws IOException {
        final int length = readInt32(is);
        return IOUtils.readByteArray(is, length);
    }

    /**
     * Read a single int from the stream. Ints are encoded in a variable length
     * format where each byte contains seven bits of payload, least significant
     * first, and a continuation bit in its high bit. The chain is terminated
     * once the continuation bit is not set. At most five bytes are read.
     * 
     * @param is
     *            the stream
     * @return the decoded int
     * @throws IOException
     *             thrown if the stream is malformed, or is exhausted
     */
    public static int readInt32(InputStream is) throws IOException {
        int result = 0;
        // Shifts run 0, 7, 14, 21, 28, giving at most five bytes. Example: 0xAC 0x02 decodes to 44
        // + (2 << 7) = 300. A fifth byte that still has its continuation bit is malformed.
        for (int shift = 0; shift < 32; shift += 7) {
            final byte b = readByte(is);
            final int payload = b & 0x7F;
            // At shift 28 only the low four payload bits fit. Higher bits are shifted out of the
            // int without error.
            result |= payload << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("Malformed int32");
    }

    /**
     * Read a single long from the stream. Longs are encoded in a variable
     * length format where each byte contains seven bits of payload, least
     * significant first, and a continuation bit in its high bit. The chain is
     * terminated once the continuation bit is not set. At most ten bytes are
     * read.
     * 
     * @param is
     *            the stream
     * @return the decoded long
     * @throws IOException
     *             thrown if the stream is malformed, or is exhausted
     */
    public static long readInt64(InputStream is) throws IOException {
        long result = 0;
        // Shifts run 0, 7, ..., 63, giving at most ten bytes. Only the lowest payload bit of the
        // tenth byte survives.
        for (int shift = 0; shift < 64; shift += 7) {
            final byte b = readByte(is);
            final int payload = b & 0x7F;
            // The cast must come before the shift. An int shift uses only five bits of the count,
            // so payload << 35 on an int would act as << 3.
            result |= (long) payload << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("Malformed int64");
    }

    /**
     * Read a string from the stream, assuming UTF-8 encoding. The String is
     * prefixed by an int representing its length.
     * 
     * @param is
     *            the stream
     * @return the decoded String
     * @throws IOException
     *             thrown if the stream is exhausted, or otherwise fails
     */
    public static String readString(InputStream is) throws IOException {
        // The length prefix counts UTF-8 bytes, which is what writeString writes.
        return CharsetUtils.bytesUTF8ToString(readByteArray(is));
    }

    /**
     * Write a single boolean value to the stream.
     * 
     * @param os
     *            the stream
     * @param v
     *            the value
     * @throws IOException
     *             thrown if the stream otherwise fails
     */
    public static void writeBoolean(OutputStream os, boolean v)
            throws IOException {
        if (v) {
            // Only 0 and 1 are written, which are the two values readBoolean accepts.
            os.write(1);
        } else {
            os.write(0);
        }
    }

    /**
     * Write a single byte to the stream.
     * 
     * @param os
     *            the stream
     * @param v
     *            the value
     * @throws IOException
     *             thrown if the stream otherwise fails
     */
    public static void writeByte(OutputStream os, byte v) throws IOException {
        // write(int) keeps the low eight bits of the sign-extended value, so a byte of -1 goes out
        // as 0xFF.
        os.write(v);
    }

    /**
     * Write an array of bytes to the stream. The length of the array is
     * prefixed as a int.
     * 
     * @param os
     *            the stream
     * @param v
     *            the array
     * @throws IOException
     *             thrown if the stream otherwise fails
     */
    public static void writeByteArray(OutputStream os, byte[] v)
            throws IOException {
        writeInt32(os, v.length);
        os.write(v, 0, v.length);
    }

    /**
     * Write a single int value to the stream in the variable length format.
     * See {@link #readInt32(InputStream)}.
     * 
     * @param os
     *            the stream
     * @param v
     *            the value
     * @throws IOException
     *             thrown if the stream otherwise fails
     */
    public static void writeInt32(OutputStream os, int v) throws IOException {
        // The mask tests for any bit above the low seven. Example: 300 is written as 0xAC then
        // 0x02. The unsigned shift fills with zeros, so negative values end after five bytes.
        while ((v & 0xFFFFFF80) != 0L) {
            os.write((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        // v is below 128 here, so its high bit is clear and marks the end of the chain.
        os.write(v);
    }

    /**
     * Write a single long value to the stream in the variable length format.
     * See {@link #readInt64(InputStream)}.
     * 
     * @param os
     *            the stream
     * @param v
     *            the value
     * @throws IOException
     *             thrown if the stream otherwise fails
     */
    public static void writeInt64(OutputStream os, long v) throws IOException {
        // Negative longs always take ten bytes, the last holding a single bit.
        while ((v & 0xFFFFFFFFFFFFFF80L) != 0) {
            os.write((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        os.write((int) v);
    }

    /**
     * Write a single string to the stream, assuming the usual UTF-8 encoding.
     * The length of the string is prefixed as a int.
     * 
     * @param os
     *            the stream
     * @param v
     *            the string
     * @throws IOException
     *             thrown if the stream otherwise fails
     */
    public static void writeString(OutputStream os, String v)
            throws IOException {
        // The prefix is the UTF-8 byte count, not String.length(). For example, "é" is one char
        // but two bytes.
        writeInt32(os, FastEncoder.utf8Length(v));
        FastEncoder.utf8Encode(v, os);
    }
}
