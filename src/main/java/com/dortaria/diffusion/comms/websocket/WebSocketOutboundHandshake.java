/*
 * Performs the client side of a WebSocket connection: it builds and sends the HTTP GET upgrade
 * request, then checks the server's reply before reading the session's connection response. Each
 * instance makes a random 16-byte key at construction; sendRequest sends that key, and
 * processResponse later checks the server's Sec-WebSocket-Accept value against a hash of the same
 * key. sendConnectRequest and sendReconnectRequest differ only in the RequestFormatter they pass,
 * which writes the fields specific to each request as HTTP headers. For the fan-out client
 * connection type, the same fields are also placed in the request's query string. After a valid
 * 101 reply, the connection response is read from WebSocket frames through responseDeserialiser.
 */
package com.dortaria.diffusion.comms.websocket;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.api.internal.connection.OutboundHandshakeFactory;
import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.comms.connection.AbstractHTTPOutboundHandshake;
import com.dortaria.diffusion.comms.connection.ConnectionCapabilities;
import com.dortaria.diffusion.comms.connection.ConnectionException;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.comms.connection.request.ConnectOrReconnectRequest;
import com.dortaria.diffusion.comms.connection.request.ConnectionRequest;
import com.dortaria.diffusion.comms.connection.request.Protocol4CredentialsTunnel;
import com.dortaria.diffusion.comms.connection.request.ReconnectionRequest;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponseDeserialiser;
import com.dortaria.diffusion.http.HTTPConstants;
import com.dortaria.diffusion.http.HTTPHeaders;
import com.dortaria.diffusion.http.URIEncoder;
import com.dortaria.diffusion.io.ByteSink;
import com.dortaria.diffusion.io.bytebuffer.serialisation.ByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytes.IBytesOutputStream;
import com.dortaria.diffusion.io.bytes.IBytesOutputStreamImpl;
import com.dortaria.diffusion.io.nio.NetworkChannel;
import com.dortaria.diffusion.utils.Base64;
import com.dortaria.diffusion.utils.CharsetUtils;
import com.dortaria.diffusion.utils.FastEncoder;
import com.dortaria.diffusion.utils.PropertyUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import java8.util.concurrent.ThreadLocalRandom;

/**
 * Perform the outbound handshake for a web socket channel.
 *
 */
public final class WebSocketOutboundHandshake
    extends AbstractHTTPOutboundHandshake {

    /** 'GET ' as ASCII bytes. */
    private static final byte[] GET_BYTES =
        CharsetUtils.stringToASCII("GET ");

    /** Factory for creating {@link WebSocketOutboundHandshake}s. */
    public static final OutboundHandshakeFactory FACTORY =
        new OutboundHandshakeFactory() {
            // Each call builds a new handshake, so every connection attempt gets its own random
            // request key.
            @Override
            public WebSocketOutboundHandshake create(
                    ServerDetails serverDetails,
                    int maxMessageSize,
                    ScheduledExecutorService connectionQueue) {
                return new WebSocketOutboundHandshake(
                            serverDetails,
                            connectionQueue,
                            maxMessageSize);
            }
        };

    /** Formatter for formatting connection request. */
    private static final RequestFormatter<ConnectionRequest> CONNECTION_FORMATTER =
        new ConnectionFormatter();

    /** Formatter for formatting reconnection request. */
    private static final RequestFormatter<ReconnectionRequest> RECONNECTION_FORMATTER =
        new ReconnectionFormatter();

    /** Deserialiser for the response. */
    private final ByteBufferDeserialiser responseDeserialiser;

    /** The key sent in the request. */
    private final String requestKey;

    /**
     * Constructor.
     *
     * @param serverDetails The {@link ServerDetails}.
     * @param connectionQueue scheduler for connection timeouts
     * @param maxMessageSize maximum message size
     */
    WebSocketOutboundHandshake(
            ServerDetails serverDetails,
            ScheduledExecutorService connectionQueue,
            int maxMessageSize) {
        super(serverDetails, connectionQueue);
        // Frames carrying the connection response are limited to maxMessageSize and decoded by
        // ConnectionResponseDeserialiser.
        responseDeserialiser = new WebSocketFrameDeserialiser(
                new ConnectionResponseDeserialiser(),
                maxMessageSize,
                true);
        // Sixteen random bytes, Base64-encoded into 24 characters, make the Sec-WebSocket-Key
        // value; they are not reused across instances.
        byte[] secWebSocketKeyBuffer = new byte[16];
        ThreadLocalRandom.current().nextBytes(secWebSocketKeyBuffer);
        requestKey = Base64.encode(secWebSocketKeyBuffer);
    }

    /**
     * Encode the connection info as HTTP headers.
     *
     * @param outputStream the output stream to write the headers to
     * @param protocolVersion the protocol version
     * @param connectionType the connection type
     * @param capabilities the capabilities
     * @throws IOException
     */
    private static void encodeConnectionInfo(
            OutputStream outputStream,
            ProtocolVersion protocolVersion,
            InternalConnectionType connectionType,
            ConnectionCapabilities capabilities)
        throws IOException {
        // Version and capabilities are sent as byte values and the type as its header value
        // string, through the inherited encodeHeader.
        encodeHeader(outputStream, HTTPConstants.VERSION_HEADER_BYTES, protocolVersion.asByte());
        encodeHeader(outputStream, HTTPConstants.TYPE_HEADER_BYTES, connectionType.getHeaderValue());
        encodeHeader(outputStream, HTTPConstants.CAPABILITIES_HEADER_BYTES, capabilities.asByte());
    }

    /**
     * Encode the connection info as HTTP parameters.
     *
     * @param outputStream the output stream to write the headers to
     * @param protocolVersion the protocol version
     * @param connectionType the connection type
     * @param capabilities the capabilities
     * @throws IOException
     */
    private static void encodeConnectionInfoToParameters(
            OutputStream outputStream,
            ProtocolVersion protocolVersion,
            InternalConnectionType connectionType,
            ConnectionCapabilities capabilities)
        throws IOException {
        // The first parameter has no leading '&' because it comes directly after the '?' written
        // by sendRequest; the later ones go through encodeParameter, which adds the separator. The
        // result looks like version=v&type=t&capabilities=c, using the constants' names.
        outputStream.write(HTTPConstants.VERSION_HEADER_BYTES);
        outputStream.write('=');
        outputStream.write(CharsetUtils.stringToASCII(Byte.toString(protocolVersion.asByte())));
        encodeParameter(outputStream, HTTPConstants.TYPE_HEADER_BYTES, connectionType.getHeaderValue());
        encodeParameter(outputStream, HTTPConstants.CAPABILITIES_HEADER_BYTES, capabilities.asByte());
    }

    /**
     * Encode a string parameter.
     *
     * @param outputStream the output stream to write the header to
     * @param headerName the name of the parameter
     * @param value the value of the parameter
     * @throws IOException
     */
    private static void encodeParameter(
            OutputStream outputStream,
            byte[] headerName,
            String value)
        throws IOException {
        // The value is written as plain ASCII without percent-encoding. Principal, token and
        // credentials go through percentEncodeParameter instead, because they can hold characters
        // that are not valid in a query string.
        outputStream.write('&');
        outputStream.write(headerName);
        outputStream.write('=');
        FastEncoder.asciiEncode(value, outputStream);
    }

    /**
     * Returns the expected response key.
     */
    private String expectedResponseKey() {
        // digest() finishes and resets the MessageDigest, so the next get() starts with no
        // leftover input.
        MessageDigest messageDigest = WebSocketConstants.HTTP_SHA1.get();
        // The request key is joined with the WebSocket protocol's fixed GUID and hashed with
        // SHA-1; the Base64 form of that hash is the value a compliant server returns in
        // Sec-WebSocket-Accept.
        messageDigest.update(CharsetUtils.stringToASCII(requestKey + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"));

        return Base64.encode(messageDigest.digest());
    }

    /**
     * Percent encode a string parameter.
     *
     * @param outputStream the output stream to write the header to
     * @param key the name of the parameter
     * @param value the value of the parameter
     * @throws IOException
     */
    private static void percentEncodeParameter(
            OutputStream outputStream,
            byte[] key,
            String value)
        throws IOException {
        // Unlike encodeParameter, the value is percent-encoded, so separators such as '&' or '='
        // inside it do not break the query string.
        outputStream.write('&');
        outputStream.write(key);
        outputStream.write('=');
        URIEncoder.percentEncode(value, outputStream);
    }

    /**
     * Send a specific request.
     * @param byteSink the target {@link ByteSink}
     * @param formatter the formatter for the request type
     * @param request the request
     * @throws IOException
     */
    private <T>
    void sendRequest(ByteSink byteSink, RequestFormatter<T> formatter, T request)
        throws IOException {
        // The whole request is built in memory first, starting at 1024 bytes, so it can be sent
        // with one write.
        IBytesOutputStream byteOutputStream = new IBytesOutputStreamImpl(1024);
        ServerDetails serverDetails = getServerDetails();
        byteOutputStream.write(GET_BYTES);
        URIEncoder.percentEncodePath(serverDetails.getPath(), byteOutputStream);
        // The cast requires every request passed here to be a ConnectOrReconnectRequest, or a
        // ClassCastException is thrown. Only fan-out clients get a query string, and they still
        // receive the headers added below.
        if (((ConnectOrReconnectRequest) request).getConnectionType()
                .equals(InternalConnectionType.WEBSOCKET_FANOUT_CLIENT)) {
            byteOutputStream.write('?');
            formatter.addToParameters(byteOutputStream, request);
        }
        // Ends the request line; the fixed Upgrade and Connection header lines follow, asking the
        // server to switch to WebSocket.
        byteOutputStream.write(HTTPConstants.HTTP_VERSION_CRLF_BYTES);

        byteOutputStream.write(WebSocketConstants.UPGRADE_CRLF_BYTES);
        byteOutputStream.write(WebSocketConstants.CONNECTION_CRLF_BYTES);

        String host = serverDetails.getHost();
        int port = serverDetails.getPort();
        // The Host header always includes the port, written as host:port, for example
        // example.net:8080.
        byteOutputStream.write(HTTPConstants.HOST_BYTES);
        URIEncoder.percentEncode(host, byteOutputStream);
        byteOutputStream.write(':');
        FastEncoder.utf8Encode(Integer.toString(port), byteOutputStream);
        byteOutputStream.write(HTTPConstants.CRLF);

        byteOutputStream.write(WebSocketConstants.SEC_WEBSOCKET_VERSION_HEADER_BYTES);
        byteOutputStream.write(HTTPConstants.CRLF);

        // The key written here is the one expectedResponseKey hashes, so it must not change
        // between sending and checking.
        byteOutputStream.write(WebSocketConstants.SEC_WEBSOCKET_KEY_BYTES);
        FastEncoder.utf8Encode(requestKey, byteOutputStream);
        byteOutputStream.write(HTTPConstants.CRLF);

        formatter.addToHeaders(byteOutputStream, request);

        // An empty CRLF line ends the HTTP header block.
        byteOutputStream.write(HTTPConstants.CRLF);

        // The buffer is sized to the exact request length and flipped so the sink reads from its
        // start; the write uses the server's write timeout.
        ByteBuffer buffer = ByteBuffer.allocate(byteOutputStream.length());
        byteOutputStream.copyTo(buffer);
        ((Buffer) buffer).flip();
        byteSink.write(buffer, getServerDetails().getWriteTimeout());
    }

    @Override
    protected ConnectionResponse processResponse(
            NetworkChannel networkChannel,
            ConnectOrReconnectRequest request,
            ByteBuffer indexedReadBuffer)
        throws IOException {
        HTTPHeaders headers = readHttpHeaders(networkChannel, indexedReadBuffer);
        String statusLine = headers.getFirstLine();
        // The whole status line is compared, ignoring case; any other reply, for example HTTP/1.1
        // 200 OK, fails the connection with the line included in the message.
        if (!statusLine.equalsIgnoreCase("HTTP/1.1 101 Switching Protocols")) {
            throw new ConnectionException(
                    "Response is not HTTP/1.1 101 Switching Protocols - "
                        + statusLine);
        }

        // A missing header gives a null responseKey, which never equals the expected key, so the
        // exception reports null.
        String responseKey = headers.find("Sec-WebSocket-Accept");
        String expectedKey = expectedResponseKey();
        if (!expectedKey.equals(responseKey)) {
            throw new ConnectionException(
                    "Invalid websocket security key: " + responseKey);
        }

        // After the HTTP headers, the remaining bytes are WebSocket frames holding the connection
        // response, which are read from the same buffer and channel.
        return readConnectionResponse(
                networkChannel,
                indexedReadBuffer,
                responseDeserialiser);
    }

    @Override
    protected void sendConnectRequest(ByteSink byteSink, ConnectionRequest request)
        throws IOException {
        sendRequest(byteSink, CONNECTION_FORMATTER, request);
    }

    @Override
    protected void sendReconnectRequest(ByteSink byteSink, ReconnectionRequest request)
        throws IOException {
        sendRequest(byteSink, RECONNECTION_FORMATTER, request);
    }

    /**
     * Encode a URI parameter.
     *
     * @param outputStream the output stream to write the header to
     * @param header the name of the header
     * @param value the parameter value
     * @throws IOException
     */
    private static void encodeParameter(
            OutputStream outputStream,
            byte[] header,
            int value)
        throws IOException {
        // Integers are converted to decimal text, so 42 is sent as 42, without percent-encoding.
        encodeParameter(outputStream, header, Integer.toString(value));
    }

    /**
     * Defines format of request.
     *
     */
    private interface RequestFormatter<T> {

        /**
         * Add the request headers as HTTP headers.
         *
         * @param outputStream the output stream to write the header to
         * @param request the request to send
         * @throws IOException
         */
        void addToHeaders(OutputStream outputStream, T request)
            throws IOException;

        /**
         * Add the request headers as HTTP parameters.
         *
         * @param outputStream the output stream to write the header to
         * @param request the request to send
         * @throws IOException
         */
        void addToParameters(OutputStream outputStream, T request)
            throws IOException;
    }

    /**
     * Implementation for formatting reconnect requests.
     *
     */
    private static final class ReconnectionFormatter
        implements RequestFormatter<ReconnectionRequest> {
        /**
         * A reconnection sends the session token and both sequence numbers, so the server can
         * match the session and continue from the agreed point.
         */
        @Override
        public void addToHeaders(
                OutputStream outputStream,
                ReconnectionRequest request)
            throws IOException {
            encodeConnectionInfo(
                    outputStream,
                    request.getProtocolVersion(),
                    request.getConnectionType(),
                    request.getCapabilities());
            // Written with the inherited encodeSessionToken, whereas the parameter form
            // percent-encodes the token's string value.
            encodeSessionToken(outputStream, request.getToken());
            encodeHeader(outputStream, HTTPConstants.AVAILABLE_CLIENT_SEQUENCE_HEADER_BYTES,
                    request.availableClientSequence());
            encodeHeader(outputStream, HTTPConstants.LAST_SERVER_SEQUENCE_HEADER_BYTES,
                    request.lastServerSequence());
        }

        @Override
        public void addToParameters(
                OutputStream outputStream,
                ReconnectionRequest request) throws IOException {
            encodeConnectionInfoToParameters(
                    outputStream,
                    request.getProtocolVersion(),
                    request.getConnectionType(),
                    request.getCapabilities());
            // The token's string form is percent-encoded because it may contain characters that
            // are not safe in a query string.
            percentEncodeParameter(
                    outputStream,
                    HTTPConstants.SESSION_TOKEN_HEADER_BYTES,
                    request.getToken().toString());
            encodeParameter(
                    outputStream,
                    HTTPConstants.AVAILABLE_CLIENT_SEQUENCE_HEADER_BYTES,
                    request.availableClientSequence());
            encodeParameter(outputStream,
                    HTTPConstants.LAST_SERVER_SEQUENCE_HEADER_BYTES,
                    request.lastServerSequence());
        }
    }

    /**
     * Implementation for formatting connection requests.
     *
     */
    private static final class ConnectionFormatter
        implements RequestFormatter<ConnectionRequest> {
        @Override
        public void addToHeaders(
                OutputStream outputStream,
                ConnectionRequest request) throws IOException {
            encodeConnectionInfo(
                    outputStream,
                    request.getProtocolVersion(),
                    request.getConnectionType(),
                    request.getCapabilities());
            // The principal is percent-encoded even as a header value.
            percentEncodeHeader(
                    outputStream,
                    HTTPConstants.PRINCIPAL_HEADER_BYTES,
                    request.getPrincipal());
            // Credentials are only sent when their type is not NONE, encoded as a string by
            // Protocol4CredentialsTunnel.
            if (request.getCredentials().getType() != Credentials.Type.NONE) {
                String credentialsHeader = Protocol4CredentialsTunnel.INSTANCE
                        .encodeAsString(request.getCredentials());
                encodeHeader(
                        outputStream,
                        HTTPConstants.PASSWORD_HEADER_BYTES,
                        credentialsHeader);
            }
            Map<String, String> sessionProperties =
                    request.getProposedSessionProperties();
            // Session properties are only sent when at least one is proposed; the map is turned
            // into one string and then percent-encoded.
            if (!sessionProperties.isEmpty()) {
                String sessionPropertiesHeader =
                        PropertyUtils.mapToString(sessionProperties);
                percentEncodeHeader(
                        outputStream,
                        HTTPConstants.SESSION_PROPERTIES_HEADER_BYTES,
                        sessionPropertiesHeader);
            }
            // The reconnection timeout is always sent, whatever the credentials or properties.
            encodeHeader(
                    outputStream,
                    HTTPConstants.RECONNECT_TIMEOUT_HEADER_BYTES,
                    request.getReconnectionTimeout());
        }

        @Override
        public void addToParameters(
                OutputStream outputStream,
                ConnectionRequest request)
            throws IOException {
            // Mirrors addToHeaders for the query string, except that every string value here is
            // percent-encoded.
            encodeConnectionInfoToParameters(
                    outputStream,
                    request.getProtocolVersion(),
                    request.getConnectionType(),
                    request.getCapabilities());
            percentEncodeParameter(
                    outputStream,
                    HTTPConstants.PRINCIPAL_HEADER_BYTES,
                    request.getPrincipal());
            // Same rule as for headers: credentials are only added when their type is not NONE,
            // and the encoded string is percent-encoded as a parameter.
            if (request.getCredentials().getType() != Credentials.Type.NONE) {
                String credentialsHeader = Protocol4CredentialsTunnel.INSTANCE
                        .encodeAsString(request.getCredentials());
                percentEncodeParameter(
                        outputStream,
                        HTTPConstants.PASSWORD_HEADER_BYTES,
                        credentialsHeader);
            }
            // Proposed session properties are not sent as parameters.
            encodeParameter(
                    outputStream,
                    HTTPConstants.RECONNECT_TIMEOUT_HEADER_BYTES,
                    request.getReconnectionTimeout());
        }
    }
}
