package com.dortaria.diffusion.io.bytes;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * An output stream that collects the bytes written to it and hands them on as {@link IBytes}.
 * Writes do not throw {@link IOException}.
 */
public abstract class IBytesOutputStream extends OutputStream {

    @Override
    public abstract void close();

    /**
     * Copies the bytes written so far to a stream.
     */
    public abstract void copyTo(OutputStream os) throws IOException;

    /**
     * Copies the bytes written so far to a buffer.
     */
    public abstract void copyTo(ByteBuffer bb);

    /**
     * @return the number of bytes written
     */
    public abstract int length();

    /**
     * Discards the bytes written.
     */
    public abstract void reset();

    /**
     * @return the bytes written
     */
    public abstract IBytes toIBytes();

    /**
     * @return a copy of the bytes written
     */
    public byte[] toByteArray() {
        return toIBytes().toByteArray();
    }

    /**
     * Writes a string as UTF-8.
     */
    public abstract void utf8Encode(String str);

    @Override
    public abstract void write(int b);

    @Override
    public abstract void write(byte[] b);

    @Override
    public abstract void write(byte[] b, int off, int len);
}
