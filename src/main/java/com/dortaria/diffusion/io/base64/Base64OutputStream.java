package com.dortaria.diffusion.io.base64;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * Encode output in Base64.
 *
 */
public final class Base64OutputStream extends OutputStream {
    /** A mapping between int and char */
    private static final String CODES =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

    /**
     * Holds the bits of earlier bytes already shifted into the top of the next 6-bit index.
     * leftOverPos counts the bytes taken into the current 3-byte group (0 to 2).
     */
    private int leftOverValue;

    private int leftOverPos;

    private final ByteBuffer out;

    /**
     * Creates a base64 encoder that will write to the given byte buffer.
     *
     * @param out where to write to.
     */
    public Base64OutputStream(ByteBuffer out) {
        this.leftOverValue = 0;
        this.leftOverPos = 0;
        this.out = out;
    }

    /**
     * Computes the size of a base64 encoded buffer.
     *
     * @param unencodedSize the size to encode in bytes.
     * @return the number of bytes required to encode the given size of data.
     */
    public static int encodedSize(int unencodedSize) {
        // Every started group of 3 bytes takes 4 chars, for example 4 bytes give 8.
        return 4 * ((unencodedSize + 2) / 3);
    }

    private static byte getAsciiCharFromIndex(int i) {
        return (byte) CODES.charAt(i);
    }

    @Override
    public void close() throws IOException {
        try {
            // Pad the final group with '='
            if (leftOverPos == 2) {
                out.put(getAsciiCharFromIndex(leftOverValue));
                out.put((byte) '=');
                leftOverPos = 0;
            } else if (leftOverPos == 1) {
                out.put(getAsciiCharFromIndex(leftOverValue));
                out.put((byte) '=');
                out.put((byte) '=');
                leftOverPos = 0;
            }
        } catch (BufferOverflowException ex) {
            throw new IOException(ex);
        }
    }

    /**
     * compute the buffer size if including the data that is currently pending
     * given the size of the input.
     * @param inputSize the size.
     * @return the number of bytes required.
     */
    int encodedSizeWithPendingData(int inputSize) {
        // Counts the whole current group, including chars already written. For example, with
        // leftOverPos 1 and size 2 it gives 4.
        return 4 * ((inputSize + 2 + leftOverPos) / 3);
    }

    /**
     * Assuming the given stream were inited with this buffer size
     * and encoded data of this size, is there enough space left in the
     * destination buffer to hold this data.
     *
     * @param size the unencoded size.
     * @return true if there is enough room.
     */
    public boolean hasSpaceFor(int size) {
        return encodedSizeWithPendingData(size) <= out.remaining();
    }

    @Override
    public void write(int b) throws IOException {
        final int n = b & 0xff;
        try {
            if (leftOverPos == 0) {
                out.put(getAsciiCharFromIndex(n >> 2));
                // Keeps the low 2 bits of n for the next char. For "Man": 'M' (0x4D) writes 'T'
                // and leaves 16, then 'a' gives 16|6 = 22, which is 'W'.
                leftOverValue = (n << 4) & 63;
                leftOverPos = 1;
            } else if (leftOverPos == 1) {
                out.put(getAsciiCharFromIndex(leftOverValue | (n >> 4)));
                leftOverValue = (n << 2) & 63;
                leftOverPos = 2;
            } else {
                out.put(getAsciiCharFromIndex(leftOverValue | (n >> 6)));
                out.put(getAsciiCharFromIndex(n & 63));
                leftOverPos = 0;
            }
        } catch (BufferOverflowException ex) {
            // OutputStream may only throw IOException, so a full buffer is reported as one.
            throw new IOException(ex);
        }
    }
}
