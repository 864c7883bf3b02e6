/*
 * Joins a series of byte arrays into one logical byte sequence without copying or concatenating
 * them. The total length is added up once at construction, and bulk output visits each array in
 * turn. Its stream tracks which array it is in and the offset within that array, stepping past
 * finished and empty arrays as it reads. The arrays are shared, so later changes to them show
 * through.
 */
package com.dortaria.diffusion.io.bytes;

import com.dortaria.diffusion.utils.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * An immutable wrapper of a not copied byte[][].
 */
final class ArraysIBytes extends AbstractIBytes {

    private final byte[][] buffers;

    private final int length;

    ArraysIBytes(final byte[][] buffers) {
        this.buffers = buffers;
        // The length is summed once, so later changes to the sizes inside the outer array are not
        // reflected.
        int totalLength = 0;
        for (byte[] buffer : buffers) {
            totalLength += buffer.length;
        }
        this.length = totalLength;
    }

    @Override
    public void appendHex(StringBuilder builder, final int maxBytes) {
        // count is the budget still left, and it goes down by each array's full length. For
        // example, maxBytes 5 over arrays of 3 and 4 bytes writes 3, then 2, then count becomes
        // -2.
        int count = maxBytes;
        for (byte[] buffer : buffers) {
            StringUtils.appendHex(builder, buffer, 0, Math.min(buffer.length, count));
            count -= buffer.length;
        }
    }

    @Override
    public InputStream asInputStream() {
        return newInputStream();
    }

    @Override
    public void copyTo(ByteBuffer buf) {
        for (byte[] buffer : buffers) {
            buf.put(buffer);
        }
    }

    @Override
    public IBytesInputStream newInputStream() {
        return new BytesInputStreamImpl();
    }

    @Override
    public void copyTo(OutputStream stream) throws IOException {
        for (byte[] buffer : buffers) {
            stream.write(buffer);
        }
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public byte[] toByteArray() {
        // Copies into a fresh array, so the result never shares storage with the source arrays.
        byte[] rv = new byte[length];
        copyTo(ByteBuffer.wrap(rv));
        return rv;
    }

    @Override
    public String toString() {
        return String.format("[%d bytes in %d buffers]", length, buffers.length);
    }

    /**
     * pos0 is the index of the current array and pos1 is the offset inside it; together they form
     * the cursor.
     */
    private final class BytesInputStreamImpl
    extends IBytesInputStream {

        private int mark0;

        private int mark1;

        private int pos0;

        private int pos1;

        private BytesInputStreamImpl() {
        }

        /**
         * Skips forward, recursing through arrays that are used up or empty, so a returned array
         * always has at least one unread byte; returns null at the end of all arrays.
         */
        private byte[] getCurrent() {
            if (pos0 >= buffers.length) {
                return null;
            }

            byte[] buffer = buffers[pos0];
            if (pos1 == buffer.length) {
                pos0++;
                pos1 = 0;
                return getCurrent();
            }
            return buffer;
        }

        @Override
        public int available() {
            // Starts at minus pos1 because the current array's consumed prefix is counted in the
            // sum below. Arrays of 3 and 4 bytes with pos0 0 and pos1 2 give -2+3+4=5.
            int rv = -pos1;
            for (int i = pos0; i < buffers.length; i++) {
                rv += buffers[i].length;
            }
            return rv;
        }

        @Override
        public void mark(int readlimit) {
            mark0 = pos0;
            mark1 = pos1;
        }

        @Override
        public int read() {
            byte[] buffer = getCurrent();
            if (buffer == null) {
                return -1;
            }
            return buffer[pos1++] & 0xFF;
        }

        @Override
        public int read(byte[] buf, int offset, int length) {
            ArrayUtilities.checkBounds(buf, offset, length);
            int count = 0;
            // A read may span several arrays; getCurrent moves to the next one whenever pos1
            // reaches the end of the current array.
            while (count < length) {
                byte[] buffer = getCurrent();
                if (buffer == null) {
                    // Returns -1 only when nothing at all was copied, matching InputStream; a
                    // partial read returns its count.
                    if (count == 0) {
                        return -1;
                    }
                    else {
                        break;
                    }
                }
                int len = Math.min(Math.min(buffer.length - pos1, length - count), buf.length - offset - count);
                System.arraycopy(buffer, pos1, buf, offset + count, len);
                count += len;
                pos1 += len;
            }
            return count;
        }

        @Override
        public int read(ByteBuffer buf, int length) {
            int count = 0;
            while (count < length) {
                byte[] buffer = getCurrent();
                if (buffer == null) {
                    break;
                }
                int len = Math.min(buffer.length - pos1, length - count);
                buf.put(buffer, pos1, len);
                count += len;
                pos1 += len;
            }
            return count;
        }

        @Override
        public void reset() {
            pos0 = mark0;
            pos1 = mark1;
        }

        @Override
        public void resetToMark(Object recordedMark) {
            // Unpacks the value made by recordMark: the low 32 bits give pos0 and the high 32 bits
            // give pos1.
            long l = (Long) recordedMark;
            pos0 = (int) l;
            pos1 = (int) (l >> 32);
        }

        @Override
        public long skip(long n) {
            long toSkip = n;
            while (toSkip > 0) {
                byte[] buffer = getCurrent();
                if (buffer == null) {
                    break;
                }
                else {
                    // Skips at most the rest of the current array on each pass, so a large n moves
                    // across several arrays; it stops early at the end and the return value counts
                    // only what was skipped.
                    long skip = Math.min(buffer.length - pos1, toSkip);
                    toSkip -= skip;
                    pos1 += skip;
                }
            }
            return n - toSkip;
        }

        @Override
        public IBytes toBytes() {
            byte[] current = getCurrent();
            if (current == null) {
                return IBytes.EMPTY_BYTES;
            }
            else {
                byte[][] remainingBuffers = new byte[buffers.length - pos0][];
                // A partly read first array is copied from pos1 onwards, while the later arrays
                // are shared by reference. getCurrent guarantees the current array has unread
                // bytes, so the copy is never empty.
                remainingBuffers[0] = pos1 == 0 ? current : Arrays.copyOfRange(current, pos1, current.length);
                System.arraycopy(buffers, pos0 + 1, remainingBuffers, 1, remainingBuffers.length - 1);
                return new ArraysIBytes(remainingBuffers);
            }
        }

        @Override
        public Long recordMark() {
            // Packs both parts into one long, with pos0 in the low word and pos1 in the high word.
            // pos0 2 and pos1 5 give 2 + (5L << 32).
            return pos0 + ((long) pos1 << 32);
        }
    }


}
