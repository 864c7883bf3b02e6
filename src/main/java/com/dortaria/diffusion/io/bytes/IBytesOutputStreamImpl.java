package com.dortaria.diffusion.io.bytes;

import com.dortaria.diffusion.utils.FastEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Implementation of {@link IBytesOutputStream} as an ordered chain of byte
 * arrays.
 * <p>
 * Bytes are written into the last array in the chain; when it is full a new
 * array of twice its size is appended. Closing the stream trims the last array
 * to the bytes written into it.
 */
public final class IBytesOutputStreamImpl extends IBytesOutputStream {

    /**
     * Array of byte arrays.
     */
    private byte[][] bufferList;

    /**
     * The last byte array in #bufferList.
     */
    private byte[] lastArray;

    /**
     * The number of bytes available in the most recently allocated byte array.
     */
    private int available;

    /**
     * Flag signalling whether the output stream is closed.
     * <p>
     * When this is <code>true</code>, write operations and {@link #reset}
     * throw {@link IBytesStreamClosedException}, and {@link #toIBytes} uses
     * the trimmed internal arrays directly.
     */
    private boolean isClosed;

    /**
     * Default constructor.
     */
    public IBytesOutputStreamImpl() {
        // A 32-byte first array grows as 32, 64, 128, giving 224 bytes across three arrays.
        this(32);
    }

    /**
     * Constructor that takes initial buffer size.
     */
    public IBytesOutputStreamImpl(int initialBufferSize) {
        // initialBufferSize should be positive. Growth doubles the last array's length, and
        // doubling zero never gives any room.
        available = initialBufferSize;
        bufferList = new byte[][] { new byte[initialBufferSize] };
        lastArray = bufferList[0];
    }

    /**
     * Add a new array to #bufferList, setting it to the last array in the list
     * and keeping track of the <code>available</code> bytes.
     * <p>
     * This should only be called when <code>isClosed == false</code>.
     * @return new byte buffer added
     */
    private byte[] allocateNewBuffer(int size) {
        final byte[] newBuffer = new byte[size];
        final byte[][] newBufferList;
        // Only the outer array of references is copied. Sizes double, so the number of arrays
        // grows with the logarithm of the bytes written.
        newBufferList = Arrays.copyOf(bufferList, bufferList.length + 1);
        newBufferList[newBufferList.length - 1] = newBuffer;
        bufferList = newBufferList;
        lastArray = newBuffer;

        // Keep track of how much space we have left in the last byte array.
        available = newBuffer.length;
        return newBuffer;
    }

    /**
     * Get a reference to the byte array where we may next write data,
     * allocating a new array if the last one is full.
     * @return byte array for writing
     * @throws IBytesStreamClosedException if the stream is closed
     */
    private byte[] bufferForWriting() throws IBytesStreamClosedException {
        // The closed check must come first. After close, available is 0, so the next branch would
        // otherwise allocate a new array and accept the write.
        if (isClosed) {
            throw new IBytesStreamClosedException();
        } else if (available > 0) {
            // We've got available space in the last array so just return that.
            return lastArray;
        } else {
            // The last array is full so allocate a new one and return that.
            return allocateNewBuffer(lastArray.length << 1);
        }
    }

    private void writeUnchecked(byte[] b, int off, int len)
            throws IBytesStreamClosedException {
        int remaining = len;
        // A len of 0 copies nothing and allocates nothing.
        while (remaining > 0) {
            final byte[] current = bufferForWriting();
            // current.length - available is the first free index, and off + len - remaining is the
            // next source byte. Example: 100 bytes with 40 free in a 64-byte array puts 40 at
            // index 24, then a new 128-byte array takes the other 60.
            final int canFit = Math.min(remaining, available);
            System.arraycopy(b,
                    off + len - remaining,
                    current,
                    current.length - available,
                    canFit);
            remaining -= canFit;
            available -= canFit;
        }
    }

    @Override
    public void close() {
        /*
         * Trim last array to the bytes written into it.
         */
        isClosed = true;
        // If the last array is already full, no copy is needed. A second close finds available at
        // 0 and does nothing. After trimming, every array is full, so length() and copyTo stay
        // correct.
        if (available > 0) {
            int lastArrayPos = bufferList.length - 1;
            int usedSize = lastArray.length - available;
            byte[] trimmed = Arrays.copyOf(lastArray, usedSize);
            bufferList[lastArrayPos] = trimmed;
            lastArray = trimmed;
            available = 0;
        }
    }

    @Override
    public void copyTo(OutputStream os) throws IOException {
        // Every array except the last is completely filled, so those are written whole. Only the
        // last is limited by available.
        final int penultimate = bufferList.length - 1;
        for (int i = 0; i < penultimate; i++) {
            os.write(bufferList[i]);
        }
        os.write(lastArray, 0, lastArray.length - available);
    }

    @Override
    public void copyTo(ByteBuffer bb) {
        final int penultimate = bufferList.length - 1;
        for (int i = 0; i < penultimate; i++) {
            bb.put(bufferList[i]);
        }
        // ByteBuffer.put throws BufferOverflowException when bb lacks room. Arrays put before that
        // point stay in bb.
        bb.put(lastArray, 0, lastArray.length - available);

    }

    @Override
    public int length() {
        // Example: arrays of 32 and 64 bytes with 10 free give 96 - 10 = 86.
        int length = -available; // remove the free space from the accounting
        for (byte[] seg : bufferList) {
            length += seg.length;
        }
        return length;
    }

    /**
     * Reset the stream, meaning content written so far will be discarded.
     * The last array is reused as the only array in the list.
     * @throws IBytesStreamClosedException if the stream is closed
     */
    @Override
    public void reset() {
        if (isClosed) {
            throw new IBytesStreamClosedException();
        }
        // The largest array is kept, so its capacity is reused. Its old contents are not cleared.
        // Marking it all free means later writes overwrite them.
        bufferList = new byte[][] { lastArray };
        available = lastArray.length;
    }

    /**
     * Create an IBytes instance from the data written so far.
     * If the stream is closed the internal arrays are used directly,
     * otherwise the partially filled last array is copied.
     * @return IBytes instance of the written data
     */
    @Override
    public IBytes toIBytes() {
        // A closed stream with nothing written has a trimmed zero-length last array. available and
        // its length are then both 0, so EMPTY_BYTES is returned.
        if (bufferList.length == 1) {
            // There's only one array so convert it into an instance of
            // ArrayIBytes, which is more lightweight.
            if (available == lastArray.length) {
                // There's nothing in the lastArray.
                return IBytes.EMPTY_BYTES;
            } else {
                // if isClosed == false then we need to create a new array
                // since the ArrayIBytes instance needs to be
                // independent.
                final byte[] inputBuffer =
                    (isClosed) ? lastArray : Arrays.copyOf(lastArray, lastArray.length
                            - available);
                // When closed, the last array was trimmed to exactly its data, so it is handed
                // over without copying.
                return new ArrayIBytes(inputBuffer);
            }
        } else {
            byte[][] contents = bufferList;
            if (!isClosed) {
                // Earlier arrays are full and are never written again. reset keeps only the last
                // array, so sharing them is enough. Only the outer list and the partly filled last
                // array are copied.
                contents = Arrays.copyOf(bufferList, bufferList.length);
                contents[contents.length - 1] =
                    Arrays.copyOf(lastArray, lastArray.length - available);
            }
            return new ArraysIBytes(contents);
        }
    }

    @Override
    public String toString() {
        final String closeString = (isClosed) ? "CLOSED" : "OPEN";
        return "["
                + length()
                + " bytes in "
                + bufferList.length
                + " buffers, "
                + closeString
                + "]";
    }

    @Override
    public void utf8Encode(String str) {
        try {
            // utf8Encode declares no IOException, so one raised while encoding into this stream is
            // rethrown as an AssertionError.
            FastEncoder.utf8Encode(str, this);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void write(final int b) throws IBytesStreamClosedException {
        final byte[] current = bufferForWriting();
        // current.length - available is the next free index in the array returned above.
        current[current.length - available] = (byte) b;
        available--;
    }

    @Override
    public void write(final byte[] b) throws IBytesStreamClosedException {
        // The range is the whole array, so no bounds check is needed. A null b throws
        // NullPointerException at b.length before anything is written.
        writeUnchecked(b, 0, b.length);
    }

    @Override
    public void write(final byte[] b, final int off, final int len)
            throws IBytesStreamClosedException {
        ArrayUtilities.checkBounds(b, off, len);
        writeUnchecked(b, off, len);
    }

}
