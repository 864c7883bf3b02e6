/*
 * Presents a slice of a byte array, given by offset and length, as an IBytes without copying the
 * array. The array is kept as given, so later changes to it show through. Most operations index
 * the array directly, with fast paths when the other operand is also an ArrayIBytes and a fallback
 * to the stream-based AbstractIBytes logic otherwise. The static helpers convert a Bytes value,
 * reusing the instance or array where possible.
 */
package com.dortaria.diffusion.io.bytes;

import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.utils.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Instances share their backing array with any stream or toBytes result made from them.
 */
public class ArrayIBytes
        extends AbstractIBytes {

    private final byte[] bytes;

    private final int offset;

    private final int length;

    public ArrayIBytes(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    public ArrayIBytes(final byte[] bytes, final int offset, final int length) {
        // The slice must fit inside the array, so every index of the form offset + i with i <
        // length is in range.
        ArrayUtilities.checkBounds(bytes, offset, length);
        this.offset = offset;
        this.length = length;
        this.bytes = bytes;
    }

    private boolean containsArrayIBytes(ArrayIBytes bytes, int offset) {
        byte[] byteToFind = bytes.bytes();
        int offsetToFind = bytes.offset();
        for (int i = 0; i < bytes.length(); i++) {
            // Both sides are raw array bytes, so signed values can be compared directly without
            // masking.
            if (this.bytes[this.offset + i + offset] != byteToFind[offsetToFind + i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param bytes
     *            bytes to transform
     * @return bytes as an ArrayIBytes
     */
    public static ArrayIBytes toArrayIBytes(Bytes bytes) {
        // Only the exact class is returned as is; a subclass of ArrayIBytes, or any other
        // implementation, is copied into a new instance through toByteArray.
        if (bytes.getClass().equals(ArrayIBytes.class)) {
            return (ArrayIBytes)bytes;
        }
        else {
            return new ArrayIBytes(bytes.toByteArray());
        }
    }

    /**
     * @param bytes
     *            bytes to transform
     * @return bytes as a byte array (no copied done if bytes is an {@link IBytes} instance)
     */
    public static byte[] toByteArray(Bytes bytes) {
        if (bytes instanceof IBytes) {
            return ((IBytes)bytes).toByteArrayInternal();
        }
        else {
            return bytes.toByteArray();
        }
    }

    /**
     * @param bytes
     *            bytes to transform
     * @return bytes as an IBytes instance (no copied done if bytes is an {@link IBytes} instance)
     */
    public static IBytes toIBytes(Bytes bytes) {
        if (bytes instanceof IBytes) {
            return (IBytes)bytes;
        }
        else {
            return new ArrayIBytes(bytes.toByteArray());
        }
    }

    /**
     * At most maxBytes bytes of the slice are written, starting at its offset.
     */
    @Override
    public final void appendHex(StringBuilder builder, int maxBytes) {
        StringUtils.appendHex(builder, bytes, offset, Math.min(length, maxBytes));
    }

    @Override
    public InputStream asInputStream() {
        return newInputStream();
    }

    public final byte[] bytes() {
        return bytes;
    }

    @Override
    public final boolean contains(IBytes bytes, int offset) {
        if (bytes.length() + offset > length()) {
            return false;
        }

        if (bytes instanceof ArrayIBytes) {
            return containsArrayIBytes((ArrayIBytes)bytes, offset);
        }

        IBytesInputStream byteToFind = bytes.newInputStream();
        for (int i = 0; i < bytes.length(); i++) {
            // The other side is a stream that yields 0–255, so this array byte is masked to the
            // same range first.
            if ((this.bytes[this.offset + i + offset] & 0xFF) != byteToFind.read()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void copyTo(ByteBuffer buf) {
        buf.put(bytes, offset, length);
    }

    @Override
    public final void copyTo(OutputStream stream) throws IOException {
        stream.write(bytes, offset, length);
    }

    public final boolean equalBytes(byte[] bytes, int offset, int length) {
        if (this.length != length) {
            return false;
        }
        // When both views start at the same index of the same array they hold the same bytes,
        // because the lengths already matched.
        if (this.bytes == bytes && this.offset == offset) {
            // Dual overlaid buffers
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (this.bytes[this.offset + i] != bytes[offset + i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ArrayIBytes)) {
            // Other implementations are compared by content through the stream-based equality.
            return super.equals(o);
        }

        ArrayIBytes other = (ArrayIBytes)o;
        return equalBytes(other.bytes(), other.offset(), other.length());
    }

    @Override
    public final int hashCode() {
        // Uses the superclass hash so that values equal to other implementations hash the same.
        return super.hashCode();
    }

    @Override
    public final int length() {
        return length;
    }

    @Override
    public final IBytesInputStream newInputStream() {
        return new ByteInputStreamImpl();
    }

    public final int offset() {
        return offset;
    }

    /**
     * Uses the same unsigned lexicographic order as the stream-based version, but indexes both
     * arrays directly.
     */
    @Override
    public int compareTo(IBytes o) {
        if (!(o instanceof ArrayIBytes)) {
            return super.compareTo(o);
        }
        ArrayIBytes other = (ArrayIBytes) o;
        int minLen = Math.min(length(), other.length());
        int i = offset;
        int j = other.offset();
        int end = offset + minLen;

        while (i < end) {
            // Bytes compare as unsigned values, matching the order used for other implementations.
            int res = Integer.compare(bytes[i] & 0xFF, other.bytes[j] & 0xFF);
            if (res != 0) {
                return res;
            }
            i++;
            j++;
        }

        // When all shared bytes match, the shorter slice sorts first; {1,2} against {1,2,3} gives
        // -1.
        return length() - other.length();
    }

    @Override
    public final byte[] toByteArray() {
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    @Override
    public final byte[] toByteArrayInternal() {
        // Because the constructor checks bounds, a length equal to the array length means the
        // offset is 0, so the whole array is this slice and is returned without a copy. For
        // example, bytes.length 8, offset 0, length 8 returns the array itself, while offset 2,
        // length 6 returns a copy.
        if (length == bytes.length) {
            return bytes;
        }
        else {
            return toByteArray();
        }
    }

    /**
     * A cursor over the slice. position counts from the slice's start rather than the array's
     * start, so array indexes add the outer offset.
     */
    private final class ByteInputStreamImpl
    extends IBytesInputStream {

        private int mark;

        private int position;

        @Override
        public int available() {
            return length - position;
        }

        @Override
        public void mark(int readlimit) {
            mark = position;
        }

        @Override
        public int read() {
            int available = available();
            if (available == 0) {
                return -1;
            }

            return bytes[offset + position++] & 0xFF;
        }

        @Override
        public int read(byte[] buf, int offset, int length) {
            // The parameters offset and length here shadow the outer fields, which is why the
            // array index uses ArrayIBytes.this.offset.
            ArrayUtilities.checkBounds(buf, offset, length);

            int available = available();
            // Follows InputStream and returns -1 once exhausted, whereas the ByteBuffer overload
            // below returns 0.
            if (available == 0) {
                return -1;
            }
            length = Math.min(length, available);
            if (length > 0) {
                System.arraycopy(bytes, ArrayIBytes.this.offset + position, buf, offset, length);
                position += length;
            }
            return length;
        }

        @Override
        public int read(ByteBuffer buf, int length) {
            int available = available();
            if (available == 0) {
                return 0;
            }
            length = Math.min(length, available);
            buf.put(bytes, ArrayIBytes.this.offset + position, length);
            position += length;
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
            // Clamps to what is left, so skipping past the end leaves the stream exhausted and
            // reports only the bytes actually skipped.
            n = Math.min(n, available());
            position += n;
            return n;
        }

        @Override
        public IBytes toBytes() {
            int remaining = available();
            if (remaining == 0) {
                return IBytes.EMPTY_BYTES;
            }
            else {
                // The remaining bytes share the same array; only the view's start and length
                // change.
                return new ArrayIBytes(bytes, ArrayIBytes.this.offset + position, remaining);
            }
        }

        /**
         * The mark is just the slice-relative position, and resetToMark casts it back to Integer.
         */
        @Override
        public Integer recordMark() {
            return position;
        }
    }
}
