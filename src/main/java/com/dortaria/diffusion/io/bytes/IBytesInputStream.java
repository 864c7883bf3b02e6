package com.dortaria.diffusion.io.bytes;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A Diffusion "input stream".
 * <p>
 * <code>IBytesInputStream</code> is an abstraction of streams of incoming data.
 * To open an input stream, use a get method in a {@link IBytes} instance;
 * for example {@link IBytes#asIBytesInputStream()}.
 */
public abstract class IBytesInputStream extends InputStream {

    @Override
    public abstract int read();

    /**
     * Read all available bytes into the buffer.
     * @param bb the buffer to read into
     */
    public final int read(ByteBuffer bb) {
        // available() is passed as the limit, so everything left in the stream is requested in one
        // call.
        return read(bb, available());
    }

    @Override
    public final int read(byte[] bytes) {
        // This is final and delegates, so subclasses change array reads only through the
        // three-argument form.
        return read(bytes, 0, bytes.length);
    }

    /**
     * Transfer up to the max bytes to the buffer (or the amount available).
     * @param max 
     */
    public abstract int read(ByteBuffer bb, int max);

    /**
     * {@inheritDoc}
     * <p>
     * This method throws {@link AssertionError} rather than throwing an
     * <code>IOException</code>; operations on an
     * <code>IBytesInputStream</code> should never fail.
     */
    @Override
    public int read(final byte[] b, final int off, final int len) {

        try {
            // InputStream's default reads one byte at a time through read(), which declares no
            // IOException here. The catch exists only because the inherited method declares the
            // exception. Invalid off or len still throw the usual unchecked exceptions.
            return super.read(b, off, len);
        } catch (IOException e) {
            throw new AssertionError(e);
        }

    }

    /**
     * {@inheritDoc}
     * <p>
     * This method throws {@link AssertionError} rather than throwing an
     * <code>IOException</code>; operations on an
     * <code>IBytesInputStream</code> should never fail.
     */
    @Override
    public long skip(final long n) {

        try {
            // InputStream.skip reads into a scratch array and returns 0 for n <= 0. Any
            // IOException is turned into an AssertionError.
            return super.skip(n);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public abstract int available();

    /**
     * {@inheritDoc}
     * <p>
     * Instances of <code>IBytesInputStream</code> are not closeable.
     */
    @Override
    public final void close() {
        // do nothing
    }

    @Override
    public abstract void mark(final int readLimit);

    /**
     * {@inheritDoc}
     * <p>
     * <code>IBytesInputStream</code>{@code s} always support marks.
     */
    @Override
    public final boolean markSupported() {
        // This is final, so callers may always rely on mark, reset and recordMark without
        // checking.
        return true;
    }

    /**
     * Get position allowing this stream to be reset to the same position in the
     * specified input stream.
     * <p>
     * The same stream <em>must</em> be reset.
     * 
     * @return the current position marker
     */
    public abstract Object recordMark();

    @Override
    public abstract void reset();

    /**
     * Reset to the specified position marker. Must correspond to one previously
     * obtained from the same stream by a call to {@link #recordMark()}.
     * 
     * @param mark
     *            the position marker
     */
    public abstract void resetToMark(final Object mark);

    /**
     * Gather all remaining bytes from the input stream back into an IBytes
     * instance.
     * 
     * @return the bytes
     */
    public abstract IBytes toBytes();
}
