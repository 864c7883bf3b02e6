package com.dortaria.diffusion.message;

import com.dortaria.diffusion.comms.connection.ConnectionInfo;
import com.dortaria.diffusion.io.bytes.ByteBufferIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.util.concurrent.threads.FastThreadLocal;
import com.dortaria.diffusion.utils.CharsetUtils;

import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import java8.util.function.Supplier;

/**
 * Used to return the content of topics to pre-protocol 5 clients.
 */
public final class Protocol4FetchReplyMessage implements InternalMessage {

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * A per-thread scratch array starts at 128 bytes. splitUntilDirect grows it and keeps the
     * larger array for the thread's later calls, so it never shrinks.
     */
    private static final FastThreadLocal<byte[]> THREAD_LOCAL_BYTES =
            FastThreadLocal.withInitial((Supplier<byte[]>) () -> new byte[128]);

    /**
     * The size of this message.
     */
    private final int size;

    /**
     * The collection of headers.
     * Header 0 is the topic path.
     * Headers {1 .. headers.length - 1} are the user headers.
     */
    private final String[] headers;

    /**
     * The body data, may be empty.
     */
    private final IBytes body;

    /**
     * Parse a {@link Protocol4FetchReplyMessage} from the provided
     * {@link ByteBuffer}.
     * <p>
     * The buffer must be in READ mode and must have exactly the correct number
     * of bytes in its ByteBuffer (see
     * {@link ByteBuffer#remaining() ByteBuffer.remaining()}). The position of
     * the buffer is unspecified on method termination.
     *
     * @param buffer the buffer to read from
     */
    private Protocol4FetchReplyMessage(ByteBuffer buffer)
            throws ParseMessageException {

        // This is measured before parsing moves the position, so it counts the headers, the
        // terminator and the body.
        size = buffer.remaining();

        // Headers are split at byte 2 up to the first byte 1. The position is left just past that
        // byte, so what remains is the body. With no byte 1, all bytes become headers and the body
        // is empty.
        headers = splitUntil(buffer, ((byte)2), (byte)1);

        // An empty header section gives zero headers, but the topic path is required.
        if (headers.length < 1) {
            throw new ParseMessageException(
                headers.length + " headers provided but at least one required");
        }

        // The body is copied into its own heap buffer, so later changes to the source buffer do
        // not reach it.
        ByteBuffer duplicate =
                ByteBuffer.allocate(buffer.remaining());
        duplicate.put(buffer);
        buffer = duplicate;
        ((Buffer) buffer).position(0);
        body = ByteBufferIBytes.wrapBuffer(buffer);
    }

    /**
     * Split the bytes from srcpos up to end (exclusive) at each separator.
     */
    private static String[] extractStrings(
            final byte sep,
            final byte[] src,
            final int srcpos,
            final int end,
            final int stringCount
            ) {

        // stringCount must equal the number of separators in range plus one, or the array
        // overflows or keeps null slots. For example, "a", sep, "b" needs 2.
        final String[] strings = new String[stringCount];

        int start = srcpos;

        int strpos = 0;

        int pos = srcpos;

        while (pos < end) {
            if (src[pos] == sep) {
                strings[strpos++] = CharsetUtils.bytesUTF8ToString(
                        src,
                        start,
                        pos - start);
                // Adjacent separators, or one at either end, produce empty strings.
                start = pos + 1;
            }
            ++pos;
        }

        // Final bit
        strings[strpos] = CharsetUtils.bytesUTF8ToString(src, start, end - start);

        return strings;
    }

    /**
     * Parse a {@link Protocol4FetchReplyMessage} from the provided
     * {@link ByteBuffer}.
     * <p>
     * The buffer must be in READ mode and must have exactly the correct number
     * of bytes in its ByteBuffer (see
     * {@link ByteBuffer#remaining() ByteBuffer.remaining()}). The position of
     * the buffer is unspecified on method termination.
     *
     * @param buffer the buffer to read from
     *
     * @return the parsed {@link Protocol4FetchReplyMessage}
     */
    public static Protocol4FetchReplyMessage parseProtocol4FetchReplyMessage(ByteBuffer buffer)
            throws ParseMessageException {

        return
                new Protocol4FetchReplyMessage(buffer);
    }

    /**
     * Heap buffers are scanned in their backing array. Other buffers are copied into the thread's
     * scratch array first.
     */
    static String[] splitUntil(ByteBuffer source, final byte sep, final byte src) {
        if (source.hasArray()) {
            return splitUntilHeap(source, sep, src);
        }
        return splitUntilDirect(source, sep, src);
    }

    private static String[] splitUntilDirect(
            ByteBuffer source,
            final byte sep,
            final byte endVal) {
        int length = source.remaining();

        // Empty input gives no headers, which the constructor rejects.
        if (length == 0) {
            return EMPTY_STRING_ARRAY;
        }

        int position = source.position();

        // Rather than copy the entire content from the buffer, incrementally
        // copy as we parse, growing the thread local array when it is full.
        byte[] b = THREAD_LOCAL_BYTES.get();

        // Only the first chunk is copied, up to the scratch size. The rest is read as the scan
        // reaches it.
        source.get(b, 0, Math.min(b.length,length));

        int stringCount = 1;

        int strpos = 0;

        for (int pos = 0; pos < length; ++pos) {
            final byte val = b[pos];

            // length is cut to the terminator index, so the terminator is not part of any header.
            if (val == endVal) {
                // The buffer position is reset to be just after this point.
                ((Buffer) source).position(position + pos + 1);
                length = pos;
                break;
            }

            stringCount += val == sep ? 1 : 0;

            // When the scan reaches the last scratch byte, the array is doubled and the next chunk
            // read. With 300 bytes, at index 127 it grows to 256 and reads 128 more; at 255 it
            // grows to 512 and reads the last 44.
            if (pos == b.length - 1) {
                byte[] bb = Arrays.copyOf(b, 2 * b.length);
                source.get(bb, b.length, Math.min(b.length, length - b.length));
                b = bb;
                // The larger array is stored back so later calls on this thread start with it.
                THREAD_LOCAL_BYTES.set(b);
            }
        }

        // The terminator came first, so there are no headers.
        if (length == 0) {
            return EMPTY_STRING_ARRAY;
        }

        // The scratch copy always starts at index 0, so the strings start there too.
        return extractStrings(sep, b, strpos, length, stringCount);
    }

    private static String[] splitUntilHeap(
            ByteBuffer source,
            final byte sep,
            final byte endVal) {
        int position = source.position();
        int limit = source.limit();
        if (position == limit) {
            return EMPTY_STRING_ARRAY;
        }

        final byte[] b = source.array();
        final int offset = source.arrayOffset();

        // Indices are in backing-array terms. arrayOffset is added so sliced and duplicated
        // buffers read the right bytes.
        int strpos = position + offset;
        int length = limit + offset;

        int stringCount = 1;
        // Scan the backing array directly
        for (int pos = strpos ; pos < length; ++pos) {
            final byte val = b[pos];

            // limit is reused as the new buffer position, just past the terminator. With no
            // terminator the position ends at the old limit.
            if (val == endVal) {
                // The buffer position is reset to be just after this point.
                limit  = pos - offset + 1;
                length = pos;
                break;
            }

            stringCount += val == sep ? 1 : 0;
        }

        ((Buffer) source).position(limit);

        // The terminator sat at the start position, so there are no headers.
        if (length == strpos) {
            return EMPTY_STRING_ARRAY;
        }

        return extractStrings(sep, b, strpos, length, stringCount);
    }

    @Override
    public int bodySize() {
        return body.length();
    }

    /**
     * Get the body data.
     *
     * @return the body
     */
    public IBytes getBody() {
        // The body is returned as held, not copied.
        return body;
    }

    /**
     * Get the topic path.
     *
     * @return the topic path
     */
    public String getTopicPath() {
        return headers[0];
    }

    /**
     * Get the user headers located after the topic path.
     *
     * @return headers specified by the client
     */
    public List<String> getUserHeaders() {
        // This is a fixed-size copy, so changes to it leave the message untouched. It is empty
        // when only the topic path was sent.
        return Arrays.asList(Arrays.copyOfRange(headers, 1, headers.length));
    }

    @Override
    public int size(ConnectionInfo connectionInfo) {
        return size;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(100);

        sb.append(MessageTypes.getMessageTypeName(getMessageType()));
        sb.append(' ');
        sb.append(Arrays.asList(headers));
        sb.append(' ');
        sb.append(body.length());
        sb.append(" bytes [");

        body.appendHex(sb, 100);

        // At most 100 body bytes are shown, and "] ..." marks a longer body.
        if (body.length() > 100) {
            sb.append("] ...");
        }
        else {
            sb.append(']');
        }

        return sb.toString();
    }

    @Override
    public byte getMessageType() {
        return MessageTypes.FETCH_REPLY;
    }

    @Override
    public void write(ByteBuffer buffer, ConnectionInfo connectionInfo) {
        // This message is only ever parsed, never written.
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeWithPollingHeader(OutputStream outputStream, ConnectionInfo connectionInfo) {
        throw new UnsupportedOperationException();
    }
}
