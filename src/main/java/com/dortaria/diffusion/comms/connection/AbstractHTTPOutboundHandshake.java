package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.clients.token.SessionToken;
import com.dortaria.diffusion.comms.connection.request.ConnectOrReconnectRequest;
import com.dortaria.diffusion.comms.connection.request.ConnectionRequest;
import com.dortaria.diffusion.comms.connection.request.ReconnectionRequest;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.http.HTTPConstants;
import com.dortaria.diffusion.http.HTTPHeaders;
import com.dortaria.diffusion.http.URIEncoder;
import com.dortaria.diffusion.io.ByteSink;
import com.dortaria.diffusion.io.ByteSource;
import com.dortaria.diffusion.io.nio.NetworkChannel;
import com.dortaria.diffusion.utils.FastEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Base class for HTTP outbound handshakes.
 *
 */
public abstract class AbstractHTTPOutboundHandshake extends AbstractOutboundHandshake {

    /**
     * Encode an HTTP header to an output stream.
     *
     * @param out to which to encode the header
     * @param header to encode
     * @param value of the header
     * @throws IOException if an error occurs while writing to the stream
     */
    protected static void encodeHeader(OutputStream out, byte[] header, String value) throws IOException {
        // Writes the header as name, colon, value, then CRLF, with no space after the colon.
        out.write(header);
        out.write(':');
        FastEncoder.asciiEncode(value, out);
        out.write(HTTPConstants.CRLF);
    }

    /**
     * Encode an HTTP header to an output stream.
     *
     * @param out to which to encode the header
     * @param header to encode
     * @param value to write to the header
     * @throws IOException if an error occurs while writing to the stream
     */
    protected static void encodeHeader(OutputStream out, byte[] header, int value) throws IOException {
        // For example, the value 42 is written as the two characters "42".
        encodeHeader(out, header, Integer.toString(value));
    }

    /**
     * Encode the session token to an output strem.
     *
     * @param out to which to encode the session token
     * @param token to encode
     * @throws IOException if an error occurs while writing to the stream
     */
    protected static void encodeSessionToken(OutputStream out, SessionToken token) throws IOException {
        out.write(HTTPConstants.SESSION_TOKEN_HEADER_BYTES);
        out.write(':');
        // The token's bytes are copied unchanged, without the ASCII or percent encoding the other
        // header writers apply.
        token.toBytes().copyTo(out);
        out.write(HTTPConstants.CRLF);
    }

    /**
     * Percent encode an HTTP header to an output stream.
     *
     * @param out to which to encode the header
     * @param header to encode
     * @param value of the header
     * @throws IOException if an error occurs while writing to the stream
     */
    protected static void percentEncodeHeader(OutputStream out, byte[] header, String value) throws IOException {
        out.write(header);
        out.write(':');
        // Same line layout as encodeHeader, but the value is percent-encoded with URIEncoder.
        URIEncoder.percentEncode(value, out);
        out.write(HTTPConstants.CRLF);
    }

    /**
     * Read from an HTTP server until we get the complete set of HTTP response headers. The headers will still be in the
     * specified read buffer when this method returns.
     *
     * @param in to read from
     * @param buffer in which to accumulate the headers
     * @return the HTTP response headers read
     * @throws IOException if an error occurs while reading
     */
    protected static final HTTPHeaders readHttpHeaders(ByteSource in, ByteBuffer buffer) throws IOException {
        // The buffer is flipped so that what has been read so far can be parsed. A null from
        // parseBuffer means the headers are not yet complete, so the limit is opened back to the
        // capacity and more is read. Calling flip and limit through Buffer binds to the Java 8
        // methods, not to the covariant ByteBuffer overrides added in Java 9.
        do {
            ((Buffer) buffer).flip();
            final HTTPHeaders responseHeaders = HTTPHeaders.parseBuffer(buffer);
            if (responseHeaders != null) {
                return responseHeaders;
            }
            ((Buffer) buffer).limit(buffer.capacity());
        } while (in.read(buffer) != -1);

        // The stream ended before a complete header block arrived. This is reported as a
        // ConnectionException caused by ClosedChannelException.
        throw new ConnectionException("Unable to read HTTP response headers", new ClosedChannelException());
    }

    /**
     * Constructor.
     *
     * @param serverDetails currently being handshaked
     * @param scheduledExecutorService used for delayed tasks
     */
    protected AbstractHTTPOutboundHandshake(
            ServerDetails serverDetails,
            ScheduledExecutorService scheduledExecutorService) {
        super(serverDetails, scheduledExecutorService);
    }

    @Override
    public final ConnectionResponse connect(
            NetworkChannel channel,
            ConnectionRequest request,
            ByteBuffer buffer
            ) throws IOException {
        // The request and the response use the same channel, and the response is parsed from the
        // caller's buffer.
        sendConnectRequest(channel, request);
        return processResponse(channel, request, buffer);
    }

    @Override
    public final ConnectionResponse reconnect(
            NetworkChannel channel,
            ReconnectionRequest request,
            ByteBuffer buffer
            ) throws IOException {
        // Same order as connect. Subclasses share one processResponse for both request kinds.
        sendReconnectRequest(channel, request);
        return processResponse(channel, request, buffer);
    }

    /**
     * Send the HTTP connect request to the HTTP server.
     *
     * @param out to which to write the connect request
     * @param request that we are sending to the HTTP server
     * @throws IOException if an error occurs while writing
     */
    protected abstract void sendConnectRequest(
            final ByteSink out,
            final ConnectionRequest request)
            throws IOException;

    /**
     * Send the HTTP reconnect request to the HTTP server.
     *
     * @param out to which to write the reconnect request
     * @param request that we are sending to the HTTP server
     * @throws IOException if an error occurs while writing
     */
    protected abstract void sendReconnectRequest(
            final ByteSink out,
            final ReconnectionRequest request)
            throws IOException;

    /**
     * Process the server's response to a connect or reconnect request.
     *
     * @param channel The channel to process the response from.
     * @param request The request that was sent.
     * @param buffer The buffer to process the response from.
     * @return A connection response. May throw an exception in certain circumstances.
     * @throws IOException On a failure.
     */
    protected abstract ConnectionResponse processResponse(
            final NetworkChannel channel, final ConnectOrReconnectRequest request, final ByteBuffer buffer)
            throws IOException;
}
