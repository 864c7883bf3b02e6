/*
 * Compresses and decompresses byte ranges with java.util.zip, keeping one Deflater, one Inflater,
 * a scratch buffer and an output stream per instance, with forThread handing out one instance per
 * thread. Each call resets the shared output stream and returns it, so the caller must read the
 * result before the next compress or decompress on the same instance overwrites it. The deflater
 * or inflater is reset in a finally block, so the instance can be reused after a failure.
 */
package com.dortaria.diffusion.content.encoding;

import com.dortaria.diffusion.io.bytes.IBytesOutputStream;
import com.dortaria.diffusion.io.bytes.IBytesOutputStreamImpl;
import com.dortaria.diffusion.util.concurrent.threads.FastThreadLocal;

import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import java8.util.function.Supplier;

/**
 * Helper class for compressing bytes using the ZLIB algorithm.
 */
public final class ZlibCompression {

    private static final FastThreadLocal<com.dortaria.diffusion.content.encoding.ZlibCompression> THREAD_LOCAL =
        FastThreadLocal.withInitial(
            (Supplier<com.dortaria.diffusion.content.encoding.ZlibCompression>)
                com.dortaria.diffusion.content.encoding.ZlibCompression::new);

    private final Deflater deflater;
    private final Inflater inflater;
    private final byte[] temporaryBuffer;
    private final IBytesOutputStream bytes;

    public ZlibCompression() {
        // The scratch buffer size sets how many bytes each deflate or inflate step can produce at
        // once.
        this(4096);
    }

    ZlibCompression(int temporaryBufferSize) {
        deflater = new Deflater();
        inflater = new Inflater();

        bytes = new IBytesOutputStreamImpl();
        temporaryBuffer = new byte[temporaryBufferSize];
    }

    /**
     * Obtain a thread-local instance.
     *
     * @return instance.
     */
    public static com.dortaria.diffusion.content.encoding.ZlibCompression forThread() {
        return THREAD_LOCAL.get();
    }

    public IBytesOutputStream compress(
        int compressionLevel,
        byte[] buf,
        int offset,
        int length) {

        bytes.reset();
        try {
            deflater.setLevel(compressionLevel);
            deflater.setInput(buf, offset, length);
            // finish marks the input as complete, so the loop below drains all output until the
            // deflater reports finished.
            deflater.finish();

            while (!deflater.finished()) {
                int bytesRead = deflater.deflate(temporaryBuffer);
                bytes.write(temporaryBuffer, 0, bytesRead);
            }

            return bytes;
        }
        finally {
            deflater.reset();
        }
    }

    public IBytesOutputStream decompress(byte[] buf, int offset, int length) throws DataFormatException {
        bytes.reset();
        try {
            inflater.setInput(buf, offset, length);

            while (!inflater.finished()) {
                int bytesRead = inflater.inflate(temporaryBuffer);
                // A zero-byte inflate before the stream finishes means no progress, such as input
                // that ends before the compressed stream is complete; without this check the loop
                // would never end.
                if (bytesRead == 0) {
                    throw new DataFormatException("Failed to decompress message");
                }

                bytes.write(temporaryBuffer, 0, bytesRead);
            }

            return bytes;
        }
        finally {
            inflater.reset();
        }
    }
}
