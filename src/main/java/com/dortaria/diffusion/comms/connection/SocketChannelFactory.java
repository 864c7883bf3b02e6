package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.time.SystemTime;
import com.dortaria.diffusion.utils.ConfigurationUtils;
import com.dortaria.diffusion.utils.io.IOUtils;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Factory for {@link SocketChannel} instances.
 */
final class SocketChannelFactory {

    private static final Logger LOG = I18nLogger.getLogger(SocketChannelFactory.class);

    /**
     * Each flag limits the buffer-size mismatch info log to once per factory instance. After the
     * flag is set, later mismatches take the trace branch instead.
     */
    private final AtomicBoolean inputBufferOversizedWarned = new AtomicBoolean();
    private final AtomicBoolean outputBufferOversizedWarned = new AtomicBoolean();

    /**
     * Make a direct connection to the server.
     *
     * @throws IOException                  thrown if a plain I/O exception occurs - e.g. network unreachable etc.
     * @throws UnresolvedAddressException   thrown if the host is unknown or unresolvable
     */
    private SocketChannel connectDirectly(ServerDetails serverDetails) throws IOException {
        SocketChannel socketChannel;
        socketChannel = SocketChannel.open();
        if (LOG.isTraceEnabled()) {
            LOG.trace(
                "{}.connectDirectly(), opened: {} {}",
                SocketChannelFactory.class.getSimpleName(),
                socketChannel.hashCode(),
                socketChannel);
        }

        // The setup runs in blocking mode. connectSocket switches to non-blocking for the timed
        // connect and restores blocking mode before it returns.
        socketChannel.configureBlocking(true);
        final Socket socket = socketChannel.socket();

        socket.setTcpNoDelay(true);
        // Buffer sizes are set before connecting. A receive buffer above 64K only affects the TCP
        // window if it is set before the connection is made.
        setSendBufferSize(socket, serverDetails.getOutputBufferSize());
        setReceiveBufferSize(socket, serverDetails.getInputBufferSize());

        final SocketAddress localAddress = serverDetails.getLocalSocketAddress();
        if (localAddress != null) {
            try {
                socketChannel.bind(localAddress);
            } catch (final NoSuchMethodError e) {
                LOG.info("COMMS_LOCAL_BIND_FAILED", localAddress);
            } catch (final BindException e) {
                IOUtils.closeQuietly(socketChannel);
                throw new ConnectionException(
                    String.format("Cannot bind socket to local address \"%s\": %s",
                        localAddress,
                        e.getLocalizedMessage()
                    ),
                    e);
            }
        }

        // An unresolvable host does not fail here. It surfaces as UnresolvedAddressException from
        // connectSocket, which has already closed the channel.
        final SocketAddress socketAddress = new InetSocketAddress(serverDetails.getHost(), serverDetails.getPort());
        connectSocket(socketChannel, socketAddress, serverDetails.getConnectionTimeout());

        return socketChannel;
    }

    /**
     * Connects to the remote socketAddress specified. Disconnects after given
     * timeout or if the calling thread is interrupted.
     * <p>
     * Note, the socketChannel is closed before an exception is thrown due to communication, connection timeout or
     * the thread is interrupted.
     *
     * @param socketChannel     to connect
     * @param socketAddress     the server address
     * @param timeout           in milliseconds
     *
     * @throws IOException if there was a problem in establishing the connection
     * @throws UnresolvedAddressException in case the hostname is unresolvable
     */
    private static void connectSocket(
            final SocketChannel socketChannel,
            final SocketAddress socketAddress,
            final long timeout) throws IOException {
        final Selector selector;
        try {
            // If the selector cannot be opened, the channel is closed before rethrowing. This
            // keeps the promise in the method documentation.
            selector = Selector.open();
        } catch (final IOException e) {
            IOUtils.closeQuietly(socketChannel);
            throw e;
        }

        socketChannel.configureBlocking(false);

        try {
            // first try and get the connection straight away
            if (!socketChannel.connect(socketAddress)) {
                final long starttime = SystemTime.currentTimeMillis();
                // For example, a timeout of 5000 starting at time 1000 gives an endtime of 6000.
                // The remaining time shrinks on every pass.
                final long endtime = starttime + timeout;
                long remaining = timeout;

                socketChannel.register(selector, SelectionKey.OP_CONNECT);

                do {
                    // finishConnect may still return false after a wakeup. In that case the loop
                    // recomputes the remaining time and selects again.
                    if ((selector.select(remaining) > 0) && socketChannel.finishConnect()) {
                        // finished!
                        selector.close();
                        socketChannel.configureBlocking(true);
                        return;
                    }

                    remaining = endtime - SystemTime.currentTimeMillis();
                } while (timeout <= 0 || remaining > 0L);

                //Clean up and return with timeout error
                selector.close();
                socketChannel.configureBlocking(true);
                // SocketTimeoutException is an IOException, so the catch below also closes the
                // channel. Closing the already closed selector again has no effect.
                throw new SocketTimeoutException(
                    "SocketChannel.connect() timed out after " + timeout
                        + "ms");
            }

            // connected immediately
            selector.close();
            socketChannel.configureBlocking(true);
        } catch (final IOException | UnresolvedAddressException e) {
            selector.close();
            IOUtils.closeQuietly(socketChannel);
            throw e;
        }
    }

    /**
     * The platform may grant a different size from the one requested. The size actually allocated
     * is read back and compared.
     */
    private void setReceiveBufferSize(Socket socket, int inputBufferSize) throws SocketException {
        socket.setReceiveBufferSize(inputBufferSize);

        final int allocatedSize = socket.getReceiveBufferSize();
        if (allocatedSize != inputBufferSize && inputBufferOversizedWarned.compareAndSet(false, true)) {
            if (LOG.isInfoEnabled()) {
                LOG.info(
                    "COMMS_UNABLE_TO_ALLOCATE_RECEIVE_BUFFER",
                    "Outbound Connection",
                    ConfigurationUtils.byteNumberToSizeConverter(inputBufferSize),
                    ConfigurationUtils.byteNumberToSizeConverter(allocatedSize));
            }
        }
        else if (LOG.isTraceEnabled()) {
            LOG.trace(
                "Outbound Connection: socket receive buffer requested was allocated: {}",
                ConfigurationUtils.byteNumberToSizeConverter(allocatedSize));
        }
    }


    /**
     * Mirrors setReceiveBufferSize for the send buffer, with its own once-only warning flag.
     */
    private void setSendBufferSize(Socket socket, int outputBufferSize) throws SocketException {
        socket.setSendBufferSize(outputBufferSize);

        final int allocatedSize = socket.getSendBufferSize();
        if (allocatedSize != outputBufferSize && outputBufferOversizedWarned.compareAndSet(false, true)) {
            if (LOG.isInfoEnabled()) {
                LOG.info(
                    "COMMS_UNABLE_TO_ALLOCATE_SEND_BUFFER",
                    "Outbound Connection",
                    ConfigurationUtils.byteNumberToSizeConverter(outputBufferSize),
                    ConfigurationUtils.byteNumberToSizeConverter(allocatedSize));
            }
        }
        else if (LOG.isTraceEnabled()) {
            LOG.trace(
                "Outbound Connection: socket send buffer requested was allocated: {}",
                ConfigurationUtils.byteNumberToSizeConverter(allocatedSize));
        }
    }

    /**
     * Connects the client to the Diffusion server.
     *
     * @param details specifies how to connect the client
     * @return a socket channel configured to talk to the host server in {@code details}
     * @throws ConnectionException if a connection cannot be established.
     */
    SocketChannel connect(ServerDetails details) throws ConnectionException {
        final ProxyConnector proxyConnector = details.getProxyConnector();
        // With a proxy connector, the connector makes the connection. The buffer sizes, local bind
        // and timeout set in connectDirectly are not applied by this factory.
        if (proxyConnector != null) {
            return proxyConnector.sendConnectRequest(details.getHost(), details.getPort());
        }
        try {
            return connectDirectly(details);
        }
        catch (final IOException | UnresolvedAddressException e) {
            // Wraps both I/O and resolution failures so callers only handle ConnectionException.
            throw new ConnectionException(
                String.format("Failed to connect to %s: %s", details, e.getLocalizedMessage()),
                e);
        }
    }
}
