package com.dortaria.diffusion.utils.io;

import com.dortaria.diffusion.exceptions.InterruptedError;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO utility methods.
 *
 */
public final class IOUtils {

    /**
     * Chunk size for copy; each read moves at most this many bytes.
     */
    private static final int DEFAULT_BUFFER_SIZE = 4096;

    /**
     * Inaccessible constructor.
     */
    private IOUtils() {
    }

    /**
     * Close a closeable, passing any IOException thrown to
     * {@link InterruptedError#ioException}.
     *
     * @param closeable The closeable (may be null).
     */
    public static void closeQuietly(Closeable closeable) {
        // A null closeable is ignored. Only IOException is caught, so runtime exceptions from
        // close still propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException ignored) {
                InterruptedError.ioException(ignored);
            }
        }
    }

    /**
     * Copy the bytes from an input stream to an output stream.
     *
     * @param in The input stream.
     * @param out The output stream.
     * @throws IOException if an IO error occurs.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        final byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int bytesRead;
        // Loops until read returns -1. A read of 0 bytes just goes round again.
        while ((bytesRead = in.read(buffer, 0, DEFAULT_BUFFER_SIZE)) != -1) {
            out.write(buffer, 0, bytesRead);
            // Flushes after every chunk so each piece reaches the destination before the next
            // read, which may block.
            out.flush();
        }
    }

    /**
     * Read a byte array from an input stream.
     * @param in The input stream.
     * @param length The number of bytes to read.
     * @return The read byte array.
     * @throws IOException if an IO error occurs.
     */
    public static byte[] readByteArray(
            InputStream in,
            int length) throws IOException {

        // Checked before allocating so a bad length surfaces as IOException rather than
        // NegativeArraySizeException. A length of 0 returns an empty array without reading.
        if (length < 0) {
            throw new IOException("Negative byte array length");
        }
        final byte[] value = new byte[length];
        for (int i = 0; i < value.length;) {
            // read may return fewer bytes than asked, so keep reading into the remaining slice
            // until the array is full.
            int bytesRead = in.read(value, i, value.length - i);
            if (bytesRead == -1) {
                // Bytes already read are dropped when the stream ends early.
                throw new IOException("Stream exhausted");
            }
            i += bytesRead;
        }
        return value;
    }

    /**
     * Read all the bytes from an input stream.
     * @param in The input stream.
     * @return The read byte array.
     * @throws IOException if an IO error occurs.
     */
    public static byte[] toByteArray(
            InputStream in) throws IOException {

        // Reads to end of stream. ByteArrayOutputStream.flush does nothing, so the per-chunk
        // flushes in copy cost nothing here.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copy(in, baos);
        return baos.toByteArray();
    }

    /**
     * Write an int in big-endian form to an output stream.
     *
     * @param outputStream The output stream.
     * @param value The value to write.
     * @throws IOException if an IO error occurs.
     */
    public static void writeIntBigEndian(
            OutputStream outputStream,
            int value) throws IOException {
        // OutputStream.write(int) keeps only the low eight bits, so no mask is needed; 0x01020304
        // writes 01 02 03 04.
        outputStream.write(value >> 24);
        outputStream.write(value >> 16);
        outputStream.write(value >> 8);
        outputStream.write(value >> 0);
    }

    /**
     * Write a long in big-endian form to an output stream.
     *
     * @param outputStream The output stream.
     * @param value The value to write.
     * @throws IOException if an IO error occurs.
     */
    public static void writeLongBigEndian(
            OutputStream outputStream,
            long value) throws IOException {
        // Most significant byte first; 0x0102030405060708L writes 01 through 08.
        outputStream.write((int) ((value >> 56) & 0xFF));
        outputStream.write((int) ((value >> 48) & 0xFF));
        outputStream.write((int) ((value >> 40) & 0xFF));
        outputStream.write((int) ((value >> 32) & 0xFF));
        outputStream.write((int) ((value >> 24) & 0xFF));
        outputStream.write((int) ((value >> 16) & 0xFF));
        outputStream.write((int) ((value >> 8) & 0xFF));
        outputStream.write((int) ((value >> 0) & 0xFF));
    }

    /**
     * Write a short in big-endian form to an output stream.
     *
     * @param outputStream The output stream.
     * @param value The value to write.
     * @throws IOException if an IO error occurs.
     */
    public static void writeShortBigEndian(
            OutputStream outputStream,
            short value) throws IOException {
        // write keeps only the low eight bits, which discards the sign extension of a negative
        // short: -2 (0xFFFE) writes FF FE.
        outputStream.write(value >> 8);
        outputStream.write(value >> 0);
    }
}
