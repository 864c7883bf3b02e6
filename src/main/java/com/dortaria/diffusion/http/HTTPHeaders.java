package com.dortaria.diffusion.http;

import com.dortaria.diffusion.io.http.ParseHTTPException;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import java8.util.function.BiConsumer;

/**
 * Representation of HTTP headers.
 *
 */
public final class HTTPHeaders {
    private static final char COLON = ':';
    private static final char CR = '\r';
    private static final String ISO_8859_1_NAME = "ISO-8859-1";
    private static final char LF = '\n';
    /**
     * The default of 16384 can be overridden by the diffusion.http.maxheadersize system property.
     * It limits each line, not the whole block.
     */
    private static final int MAX_HEADER_LENGTH = Integer.getInteger("diffusion.http.maxheadersize", 16 * 1024);
    private final String data;
    private final int[] starts;

    /**
     * Constructor.
     *
     * @param data the headers.
     * @param headersCount the number of headers in <code>data</code>
     *
     * @exception ParseHTTPException
     */
    private HTTPHeaders(String data, int headersCount) throws ParseHTTPException {
        // Every CR is taken as the end of a line, so headersCount must equal the number of CRs.
        // parseBuffer ensures this by rejecting a CR not followed by LF. For "GET /
        // HTTP/1.1\r\nHost:x\r\n\r\n", starts is {16, 24, 26}: the one header, the blank line, and
        // data.length().
        this.data = data;
        int headerNumber = 0;
        int[] foundStarts = new int[headersCount];
        // Record the offset following each CRLF
        for (int offset = 0; offset < data.length(); ++offset) {
            if (data.charAt(offset) == CR) {
                foundStarts[headerNumber++] = offset + 2;
            }
        }
        starts = foundStarts;
    }

    private static String iso8859ToString(byte[] data) {
        return iso8859ToString(data, 0, data.length);
    }

    /**
     * Scans for HTTP headers in the given buffer. Assumes that the headers start
     * at the buffer offset. The buffer is not changed apart from moving the reader's
     * index. If the whole header block isn't found, returns null.
     *
     * @param buffer the buffer to scan
     * @return headers or null if headers not found
     * @throws ParseHTTPException if the headers are malformed
     */
    public static HTTPHeaders parseBuffer(ByteBuffer buffer) throws ParseHTTPException {
        int start = buffer.position();
        int lineStart = start;
        int lineNumber = 0;
        boolean foundColonOnLine = false;
        // Two bytes are needed so that a CR and its LF are read together. A lone final byte is
        // left for the next scan.
        while (buffer.remaining() >= 2) {
            byte b = buffer.get();
            if (b == CR) {
                final byte afterCr = buffer.get();
                if (afterCr != LF) {
                    throw parseHTTPException("CR without LF", lineNumber);
                }
                final int end = buffer.position();
                // A line holding only CRLF ends the header block.
                if (end == lineStart + 2) {
                    // Look for the CRLF CRLF.
                    if (lineNumber == 0) {
                        throw parseHTTPException("No HTTP status line", lineNumber);
                    }
                    final int length = end - start;
                    byte[] headerBytes = new byte[length];
                    ((Buffer) buffer).position(start);
                    buffer.get(headerBytes, 0, length);
                    return new HTTPHeaders(iso8859ToString(headerBytes), lineNumber + 1);
                } else {
                    if (lineNumber > 0 && !foundColonOnLine) {
                        throw parseHTTPException("Invalid header line", lineNumber);
                    }
                    ++lineNumber;
                    lineStart = end;
                    foundColonOnLine = false;
                }
            } else {
                // The header bytes must not be too long
                if (buffer.position() - lineStart > MAX_HEADER_LENGTH) {
                    throw parseHTTPException("HTTP header is too long", lineNumber);
                }

                if (b == COLON) {
                    foundColonOnLine = true;
                }
            }
        }
        ((Buffer) buffer).position(buffer.limit());
        return null;
    }

    private static String iso8859ToString(byte[] data, int offset, int length) {
        try {
            // ISO-8859-1 maps each byte to exactly one char, so string offsets match byte offsets
            // and size() is a byte count. Every JVM supports this charset.
            return new String(data, offset, length, ISO_8859_1_NAME);
        } catch (UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
    }

    private static ParseHTTPException parseHTTPException(String message, int lineNumber) {
        return new ParseHTTPException(message + " at line " + lineNumber);
    }

    /**
     * Return value matching the given header name. Performs a linear search so
     * is relatively slow if there are many headers.
     *
     * @param headerName the header to find, case insensitive
     * @return the header's value or null if not present.
     */
    public String find(String headerName) {
        int headerNameLength = headerName.length();
        // Search from 0 to size - 1 since the last one is the end of the data
        for (int ii = 0, ll = starts.length - 1; ii < ll; ++ii) {
            int startOfHeader = starts[ii];
            if (data.regionMatches(true, startOfHeader, headerName, 0, headerNameLength)) {
                // The colon must follow the name at once, so "Host" does not match a "Hostname:"
                // line. The first match wins.
                if (data.charAt(startOfHeader + headerNameLength) == COLON) {
                    return data.substring(1 + startOfHeader + headerNameLength, starts[ii + 1] - 2).trim();
                }
            }
        }
        return null;
    }

    /**
     * Performs the specified operation for each header.
     *
     * @param action The action to be performed for each header
     */
    public void forEach(BiConsumer<String, String> action) {
        // The last two entries, the blank line and the end of the data, are skipped. The name is
        // not trimmed, and the value is cut at the first colon, so values may contain colons.
        for (int ii = 0, size = starts.length - 2; ii < size; ++ii) {
            final int startOfHeader = starts[ii];
            final int endOfHeader = starts[1 + ii] - 2;
            final int colon = data.indexOf(COLON, startOfHeader);
            action.accept(data.substring(startOfHeader, colon), data.substring(colon + 1, endOfHeader).trim());
        }
    }

    /**
     * @return the first line
     */
    public String getFirstLine() {
        return data.substring(0, starts[0] - 2);
    }

    /**
     * @return the number of headers.
     */
    public int getNumberOfHeaders() {
        return starts.length - 2;
    }

    /**
     * @return the number of bytes used by the headers.
     */
    public int size() {
        return data.length();
    }

    @Override
    public String toString() {
        return data;
    }
}
