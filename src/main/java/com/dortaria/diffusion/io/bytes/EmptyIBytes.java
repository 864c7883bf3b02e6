package com.dortaria.diffusion.io.bytes;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Representation of an empty sequence of bytes.
 */
final class EmptyIBytes extends AbstractIBytes {

    /**
     * An empty byte array.
     */
    private static final byte[] EMPTY = new byte[0];

    /**
     * Only one of these streams is ever needed per instance.
     */
    private final IBytesInputStream emptyStream =
        new EmptyBytesInputStream();

    @Override
    public void copyTo(final OutputStream os) {
        // Do nothing.
    }

    @Override
    public void copyTo(final ByteBuffer bb) {
        // Do nothing.
    }

    @Override
    public byte[] toByteArray() {
        // The same zero-length array is returned on every call. It has no elements, so sharing it
        // lets no caller change what another sees.
        return EMPTY;
    }

    @Override
    public IBytesInputStream newInputStream() {
        // Every caller gets this one stream object. It holds no read position, so sharing it
        // cannot change what any reader sees.
        return emptyStream;
    }

    @Override
    public InputStream asInputStream() {
        return newInputStream();
    }

    @Override
    public int length() {
        return 0;
    }

    @Override
    public String toString() {
        return "[Empty bytes]";
    }

    @Override
    public void appendHex(StringBuilder sb, int onlyFirst) {
        // Do nothing.
    }

    /**
     * Input stream over no bytes.
     */
    private static final class EmptyBytesInputStream extends IBytesInputStream {

        @Override
        public IBytes toBytes() {
            return IBytes.EMPTY_BYTES;
        }

        @Override
        public int available() {
            return 0;
        }

        @Override
        public void mark(int readAhead) {
            // Do nothing.
        }

        @Override
        public int read() {
            // -1 is the InputStream signal for end of stream, returned on the first call.
            return -1;
        }

        @Override
        public int read(ByteBuffer bb, int maxLength) {
            // No bytes are transferred and bb is left unchanged.
            return 0;
        }

        @Override
        public Object recordMark() {
            // The mark can be null because resetToMark ignores its argument here.
            return null;
        }

        @Override
        public void reset() {
            // Do nothing.
        }

        @Override
        public void resetToMark(Object mark) {
            // Do nothing.
        }
    }
}
