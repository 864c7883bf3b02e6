/*
 * Presents the region from start to end of a ByteBuffer as an IBytes without copying it.
 * Single-byte access uses absolute get, so the shared buffer is not moved. Bulk copies go through
 * slice, which narrows the buffer's limit and position for one operation and then restores them.
 * wrapBuffer chooses an ArrayIBytes when the buffer has a backing array and this class otherwise.
 */
package com.dortaria.diffusion.io.bytes;

import com.dortaria.diffusion.utils.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import java8.util.function.Consumer;

public final class ByteBufferIBytes
        extends AbstractIBytes {

    /**
     * start and end are absolute indexes into source, with start <= end.
     */
    private final int end;

    private final ByteBuffer source;

    private final int start;

    private ByteBufferIBytes(ByteBuffer source, int start, int end) {
        this.source = source;
        this.start = start;
        this.end = end;
    }

    /**
     * Narrows the buffer to [start, end) for fn, so a relative bulk put or get moves exactly those
     * bytes. The limit is set before the position because position cannot exceed limit. The
     * finally block puts the caller's limit and position back even if fn throws.
     */
    private static void slice(ByteBuffer buffer, int start, int end, Consumer<ByteBuffer> fn) {
        int pos = buffer.position();
        int limit = buffer.limit();
        ((Buffer) buffer).limit(end).position(start);
        try {
            fn.accept(buffer);
        }
        finally {
            ((Buffer) buffer).limit(limit).position(pos);
        }
    }

    /**
     * Wrap a ByteBuffer as an IBytes.
     *
     * <p>The original buffer's position is advanced past the content of the wrapped buffer.
     */
    public static IBytes wrapBuffer(ByteBuffer buffer) {
        int pos = buffer.position();
        int limit = buffer.limit();

        final IBytes rv;

        // Heap buffers become an ArrayIBytes over the backing array. With position 3, limit 10 and
        // arrayOffset 4, the slice starts at array index 7 and has length 7.
        if (buffer.hasArray()) {
            // Remember that the array may be bigger than the IBytes
            rv = new ArrayIBytes(buffer.array(), buffer.arrayOffset() + pos, limit - pos);
        }
        else {
            // Other buffers, such as direct ones, are referenced rather than copied, so their
            // content must not change while this value is in use.
            rv = new ByteBufferIBytes(buffer, pos, limit);
        }

        ((Buffer) buffer).position(limit);
        return rv;
    }

    @Override
    public void appendHex(StringBuilder builder, int maxBytes) {
        // The end index passed is capped at start+maxBytes or at the region's end, whichever is
        // smaller.
        StringUtils.appendHex(builder, source, start, Math.min(start + maxBytes, end));
    }

    @Override
    public InputStream asInputStream() {
        return newInputStream();
    }

    @Override
    public final void copyTo(ByteBuffer buf) {
        slice(source, start, end, src -> buf.put(src));
    }

    @Override
    public final void copyTo(OutputStream stream) throws IOException {
        // Absolute get writes byte by byte without touching the buffer's position or limit.
        for (int i = start; i < end; i++) {
            stream.write(source.get(i));
        }
    }

    @Override
    public final int length() {
        return end - start;
    }

    @Override
    public final IBytesInputStream newInputStream() {
        return new ByteInputStreamImpl();
    }

    @Override
    public final byte[] toByteArray() {
        int length = end - start;
        final byte[] buffer = new byte[length];
        // The slice window makes a relative get fill exactly length bytes from start.
        slice(source, start, end, src -> src.get(buffer));
        return buffer;
    }

    /**
     * A cursor holding an absolute index into source, starting at start.
     */
    private final class ByteInputStreamImpl
            extends IBytesInputStream {

        private int mark;

        private int position = start;

        @Override
        public int available() {
            return end - position;
        }

        @Override
        public void mark(int readlimit) {
            mark = position;
        }

        @Override
        public int read() {
            final int pos = position;
            if (pos >= end) {
                return -1;
            }
            else {
                position = pos + 1;
                // Absolute get, so the shared buffer's position is untouched; the mask gives the
                // 0–255 range expected of read().
                return source.get(pos) & 0xFF;
            }
        }

        @Override
        public int read(byte[] buf, int offset, int length) {
            ArrayUtilities.checkBounds(buf, offset, length);
            final int pos = position;
            int available = end - pos;
            // Returns -1 when exhausted, matching InputStream; the ByteBuffer overload below
            // returns 0 instead.
            if (available <= 0) {
                return -1;
            }
            final int count = Math.min(length, available);
            if (count > 0) {
                // count is final so the lambda can capture it; the window is exactly the bytes to
                // copy.
                slice(source, pos, pos + count, src -> src.get(buf, offset, count));
                position = pos + count;
            }
            return count;
        }

        @Override
        public int read(ByteBuffer buf, int length) {
            int pos = position;
            int available = end - pos;
            if (available <= 0) {
                return 0;
            }
            length = Math.min(length, available);
            slice(source, pos, pos + length, buf::put);
            position = pos + length;
            return length;
        }

        @Override
        public void reset() {
            position = mark;
        }

        @Override
        public void resetToMark(Object recordedMark) {
            position = (Integer) recordedMark;
        }

        @Override
        public long skip(long n) {
            int currentPosition = position;
            // Clamped to the bytes left, so the int cast cannot overflow; skipping past end leaves
            // the cursor at end.
            int skip = (int) Math.min(n, end - currentPosition);
            position = currentPosition + skip;
            return skip;
        }

        @Override
        public IBytes toBytes() {
            // The rest of the region shares the same source buffer, with a new start.
            return position >= end ? IBytes.EMPTY_BYTES : new ByteBufferIBytes(source, position, end);
        }

        @Override
        public Integer recordMark() {
            return position;
        }
    }
}
