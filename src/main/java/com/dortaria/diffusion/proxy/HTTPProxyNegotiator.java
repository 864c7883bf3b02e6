/*
 * Opens a TCP connection to an HTTP proxy and sends a CONNECT request asking it to tunnel to a
 * remote host and port. Once the proxy answers with status 200, it returns the proxy socket's
 * channel. Each attempt writes the request, reads bytes up to the blank line that ends the
 * response headers, and checks the status line. On a 401 or 407, the response headers go to the
 * challenge handler, and the headers it returns are added to the next request. That request goes
 * on the same socket if it is still usable, or on a fresh one. The handler's maximum conversation
 * count caps the number of attempts, and any failure closes the socket in use.
 */
package com.dortaria.diffusion.proxy;

import com.dortaria.diffusion.client.session.proxy.HTTPProxyAuthentication;
import com.dortaria.diffusion.comms.connection.ConnectionException;
import com.dortaria.diffusion.comms.connection.ProxyConnector;
import com.dortaria.diffusion.http.HTTPHeaders;
import com.dortaria.diffusion.io.bytes.IBytesOutputStream;
import com.dortaria.diffusion.io.bytes.IBytesOutputStreamImpl;
import com.dortaria.diffusion.logs.i18n.I18nLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;

/**
 * A {@link ProxyConnector} which implements the HTTP standard for proxy
 * tunnelling.
 *
 */
public final class HTTPProxyNegotiator implements ProxyConnector {
    private static final Logger LOG =
            I18nLogger.getLogger(HTTPProxyNegotiator.class);

    /**
     * Matches only the status line of a successful HTTP/1.0 or HTTP/1.1 reply; any other status is
     * either a challenge or a failure.
     */
    private static final Pattern PROXY_OK_RESPONSE =
            Pattern.compile("^HTTP/1.1 200|^HTTP/1.0 200");
    /**
     * Both 401 and 407 are treated as an authentication challenge that the challenge handler may
     * answer.
     */
    private static final Pattern PROXY_AUTH_RESPONSE =
            Pattern.compile("^HTTP/1.1 40(1|7)|^HTTP/1.0 40(1|7)");

    private final String proxyHost;
    private final int proxyPort;
    private final HTTPProxyAuthentication.ChallengeHandler challengeHandler;
    private final int socketTimeout;
    private final int sendBufferSize;
    private final int receiveBufferSize;
    /**
     * Supplies the channel whose socket connectToProxy configures; the socket has to come from a
     * SocketChannel so that socket.getChannel() returns the channel handed back to callers.
     */
    private final SocketChannelFactory factory;

    /**
     * Constructor for Client initialised HTTP proxies.
     *
     * @param proxyHost the host name of the proxy
     * @param proxyPort the port of the proxy
     * @param challengeHandler a
     *        {@link HTTPProxyAuthentication.ChallengeHandler} to use if a
     *        <code>401</code> or <code>407</code> is returned by the proxy
     * @param socketTimeout the socket timeout to use, in milliseconds
     * @param sendBufferSize the required send buffer size
     * @param receiveBufferSize the required receive buffer size
     */
    public HTTPProxyNegotiator(
            final String proxyHost,
            final int proxyPort,
            final HTTPProxyAuthentication.ChallengeHandler challengeHandler,
            final int socketTimeout,
            final int sendBufferSize,
            final int receiveBufferSize) {
        // The default factory opens a new, unconnected SocketChannel for each proxy connection.
        this(
                proxyHost,
                proxyPort,
                challengeHandler,
                socketTimeout,
                sendBufferSize,
                receiveBufferSize,
                new SocketChannelFactory() {
                    @Override
                    public SocketChannel openSocketChannel() throws
                            IOException {
                        return SocketChannel.open();
                    }
                }
        );
    }

    /**
     * Constructor for Client initialised HTTP proxies.
     *
     * @param proxyHost                 the proxy host
     * @param proxyPort                 the proxy port
     * @param challengeHandler          the
     *                                  {@link HTTPProxyAuthentication.ChallengeHandler},
     *                                  or {@link NullChallengeHandler#INSTANCE}
     *                                  if challenges are not supported by the
     *                                  proxy
     * @param socketTimeout             the timeout to use when connecting
     * @param sendBufferSize            the send buffer size to use
     * @param receiveBufferSize         the receive buffer size to use
     * @param factory                   used to create a socket channel in
     *                                  connectToProxy
     */
    HTTPProxyNegotiator(
            String proxyHost,
            int proxyPort,
            HTTPProxyAuthentication.ChallengeHandler challengeHandler,
            int socketTimeout,
            int sendBufferSize,
            int receiveBufferSize,
            SocketChannelFactory factory) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.challengeHandler = challengeHandler;
        this.socketTimeout = socketTimeout;
        this.sendBufferSize = sendBufferSize;
        this.receiveBufferSize = receiveBufferSize;
        this.factory = factory;
    }

    /**
     * Open a connection to the proxy server. The returned socket will have
     * its timeout set and keep alive enabled. Finally, Nagle's algorithm will
     * be disabled.
     *
     * @return a socket connection to the proxy using the required settings
     *
     * @throws IOException
     *             If there is a problem connecting to the proxy
     */
    private Socket connectToProxy() throws IOException {
        final InetSocketAddress remoteAddress =
                new InetSocketAddress(proxyHost, proxyPort);
        // All options are set before connect so they apply from the start of the connection;
        // socketTimeout serves both as the read timeout for proxy replies and as the connect
        // timeout.
        final Socket socket = factory.openSocketChannel().socket();
        try {
            socket.setSoTimeout(socketTimeout);
            socket.setSendBufferSize(sendBufferSize);
            socket.setReceiveBufferSize(receiveBufferSize);
            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);
            socket.connect(remoteAddress, socketTimeout);
        }
        catch (IOException | RuntimeException e) {
            // A failed setup closes the half-opened socket before the original exception is
            // rethrown.
            closeAfterFailure(socket, e);
            throw e;
        }

        return socket;
    }

    /**
     * Called on every failure path; an error from close is attached to the original failure as a
     * suppressed exception instead of replacing it.
     */
    private static void closeAfterFailure(Socket socket, Exception failure) {
        try {
            socket.close();
        }
        catch (IOException e) {
            failure.addSuppressed(e);
        }
    }

    /**
     * Reads the reply one byte at a time from the raw socket stream, so nothing past the header
     * block is consumed; any body is left for skipContentBytes and, after a 200, any tunnel data
     * is left for the caller.
     */
    private static HTTPHeaders getResponse(final Socket socket)
            throws IOException {
        final InputStream inputStream = socket.getInputStream();

        try (final IBytesOutputStream bytesOut = new IBytesOutputStreamImpl()) {
            // Wait for end of headers
            int lineEnds = 0;
            // Counts consecutive newline bytes, ignoring carriage returns between them and
            // resetting on any other byte. For a reply ending "\r\n\r\n", the first \n gives 1, \r
            // is skipped, and the second \n gives 2, ending the loop; a bare "\n\n" also ends it.
            while (lineEnds < 2) {
                int nextByte = inputStream.read();
                if (nextByte < 0) {
                    // End of stream before the blank line means the proxy closed the connection
                    // partway through its reply.
                    throw new IOException("Unexpected EOF from Proxy");
                }

                bytesOut.write(nextByte);

                if (nextByte == '\n') {
                    lineEnds++;
                }
                else if (nextByte != '\r') {
                    lineEnds = 0;
                }
            }

            // The buffer is sized exactly to the collected bytes and flipped so parsing starts at
            // the first byte.
            final ByteBuffer buffer = ByteBuffer.allocate(bytesOut.length());
            bytesOut.copyTo(buffer);
            buffer.flip();

            return HTTPHeaders.parseBuffer(buffer);
        }
    }

    /**
     * Decides whether a challenged connection can carry the next attempt. If the socket is still
     * connected and the Connection header is absent or exactly "Keep-Alive" (a case-sensitive
     * match), the body is drained so the next read starts at the next status line. Otherwise the
     * old socket is closed and a new one is opened with the same settings.
     */
    private Socket reconnectIfClosed(
            final Socket socket,
            final Map<String, String> response) throws IOException {

        Socket s = socket;
        String connection = response.get("Connection");
        if (s.isConnected() &&
                (connection == null || "Keep-Alive".equals(connection))) {
            skipContentBytes(s, response);
        }
        else {
            s.close();
            s = connectToProxy();
        }

        return s;
    }

    private static void skipContentBytes(
            Socket socket,
            Map<String, String> response)
        throws ProxyAuthenticationException {
        // Without a Content-Length header nothing is skipped. Because the value goes through
        // Integer.parseInt, a non-numeric value or one too large for an int fails.
        String s = response.get("Content-Length");
        if (s != null) {
            try {
                InputStream inputStream = socket.getInputStream();
                long numberToSkip = Integer.parseInt(s);
                do {
                    // skip may skip fewer bytes than asked, so the loop runs until nothing is
                    // owed. When skip returns 0 with bytes still owed, a single read tells a slow
                    // stream from end of stream and counts as one byte. Example: a length of 120
                    // with skip returning 100, then 0, then 19 leaves 20 owed, then 19 after the
                    // single read, then 0.
                    long skipped = inputStream.skip(numberToSkip);
                    if (skipped == 0 && numberToSkip > 0) {
                        if (inputStream.read() < 0) {
                            throw new IOException("Unexpected EOF from Proxy");
                        }
                        skipped = 1;
                    }
                    numberToSkip -= skipped;
                }
                while (numberToSkip > 0);
            }
            catch (IOException | NumberFormatException e) {
                // An I/O error, an early end of stream or an unparsable length is each reported as
                // an authentication failure.
                throw new ProxyAuthenticationException(
                        "Error while skipping html content from proxy "
                            + "response.");
            }
        }
    }

    @Override
    public SocketChannel sendConnectRequest(
            String remoteHost,
            int remotePort)
        throws ConnectionException {
        try {
            // The first attempt starts on a fresh proxy connection with no authentication headers
            // and a conversation count of 1; a failure to connect is handled by the catches below.
            return sendConnectRequest(
                    remoteHost,
                    remotePort,
                    null,
                    1,
                    connectToProxy());
        }
        catch (ProxyAuthenticationException e) {
            // Authentication failures are logged and rethrown unchanged, while other I/O failures
            // are logged and wrapped in a ConnectionException.
            LOG.warn(
                    "PROXY_UNABLE_TO_ESTABLISH_TUNNEL",
                    proxyHost,
                    proxyPort,
                    e);
            throw e;
        }
        catch (IOException e) {
            LOG.warn(
                    "PROXY_UNABLE_TO_ESTABLISH_TUNNEL",
                    proxyHost,
                    proxyPort,
                    e);
            throw new ConnectionException(
                    "Unable to establish tunnel through proxy", e);
        }
    }

    /**
     * Makes one attempt on the given socket; conversations counts the attempts so far, including
     * this one, and each answered challenge recurses with the count plus one.
     */
    private SocketChannel sendConnectRequest(
            String remoteHost,
            int remotePort,
            Map<String, String> authHeaders,
            int conversations,
            Socket socket)
        throws IOException, ProxyAuthenticationException {

        // Write CONNECT REQUEST
        final StringBuilder requestBuilder = new StringBuilder();
        // The request target and the Host header are both remoteHost:remotePort; Proxy-Connection:
        // Keep-Alive asks the proxy to keep the connection open between challenge rounds.
        requestBuilder.append("CONNECT " + remoteHost + ":" + remotePort
                + " HTTP/1.1\r\n" + "User-Agent: Diffusion" + "\r\n" + "Host: "
                + remoteHost + ":" + remotePort + "\r\n"
                + "Content-Length: 0" + "\r\n"
                + "Proxy-Connection: Keep-Alive" + "\r\n" + "Pragma: no-cache"
                + "\r\n");

        if (authHeaders != null) {
            for (Map.Entry<String, String> header : authHeaders.entrySet()) {
                // The headers from the challenge handler are added as given, one line each, ahead
                // of the blank line.
                requestBuilder.append(header.getKey() + ": "
                        + header.getValue() + "\r\n");
            }
        }
        // The final empty line ends the header block, and the request has no body.
        final String proxyConnectReq = requestBuilder.append("\r\n").toString();

        try {
            final OutputStream outputStream = socket.getOutputStream();
            // ISO-8859-1 encodes each character of the request as one byte.
            outputStream.write(proxyConnectReq.getBytes(Charset.forName(
                    "ISO-8859-1")));
            outputStream.flush();

            final HTTPHeaders response = getResponse(socket);

            // Success is checked before the attempt limit, so a 200 on the last allowed attempt
            // still returns the channel; the socket stays open and carries the tunnel.
            if (PROXY_OK_RESPONSE.matcher(response.getFirstLine()).find()) {
                return socket.getChannel();
            }

            // With NullChallengeHandler the maximum is 1, so the first non-200 reply throws here
            // and its getResponse is never reached. With a maximum of 3, attempts 1 and 2 may
            // answer challenges, and a non-200 reply to attempt 3 throws.
            if (conversations >= challengeHandler.getMaximumConversations()) {
                throw new ProxyAuthenticationException(
                        "Unable to authenticate with proxy.");
            }

            if (PROXY_AUTH_RESPONSE.matcher(response.getFirstLine()).find()) {
                // The headers are copied into a map shared by the challenge handler and
                // reconnectIfClosed; arguments are evaluated left to right, so the handler sees
                // the headers before the body is skipped or the socket is replaced.
                Map<String, String> myMap = new HashMap<>(response.getNumberOfHeaders());
                response.forEach(myMap::put);
                return sendConnectRequest(
                        remoteHost,
                        remotePort,
                        challengeHandler.getResponse(myMap),
                        conversations + 1,
                        reconnectIfClosed(socket, myMap));
            }

            // Any status other than 200, 401 or 407 ends negotiation.
            LOG.warn("PROXY_UNABLE_TO_ESTABLISH_TUNNEL", proxyHost, proxyPort);
            throw new ProxyAuthenticationException(
                    "Proxy Authentication required and not found.");
        }
        catch (IOException | RuntimeException e) {
            // Closes this attempt's socket on any failure, including failures from a nested
            // attempt, then rethrows.
            closeAfterFailure(socket, e);
            throw e;
        }
    }

    /**
     * Factory for {@link SocketChannel} objects.
     */
    interface SocketChannelFactory {

        /**
         * @return the {@link SocketChannel}
         * @throws IOException in case of error
         */
        SocketChannel openSocketChannel() throws IOException;
    }
}
