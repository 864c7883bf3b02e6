/*
 * Implements a client message channel over HTTP long polling. Outgoing messages are batched into
 * base64-encoded POST requests on one network connection, and incoming messages arrive as the
 * bodies of responses to poll requests on another. The factory builds the object, whose
 * constructor connects the send side with a blocking connect, and then issues the first poll.
 * After that, each complete poll response is decoded, parsed and passed to the listener, and a
 * fresh poll is queued. The multiplexer drives sending through prepareToSend and doSendMessages,
 * while the send side's response handler clears its busy flag and asks the multiplexer to send
 * again. Both inner channels keep a RequestBistable busy/ready/closed state, and the whole channel
 * reports its close only once the send side is closed and the poll state can also be closed.
 */
package com.dortaria.diffusion.comms.http;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.clients.token.SessionToken;
import com.dortaria.diffusion.comms.connection.ConnectionException;
import com.dortaria.diffusion.comms.connection.ConnectionInfo;
import com.dortaria.diffusion.comms.connection.NetworkChannelFactory;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.comms.websocket.MaxMessageSizeException;
import com.dortaria.diffusion.content.encoding.ZlibCompression;
import com.dortaria.diffusion.http.HTTPConstants;
import com.dortaria.diffusion.http.HTTPHeaders;
import com.dortaria.diffusion.http.URIEncoder;
import com.dortaria.diffusion.io.base64.Base64OutputStream;
import com.dortaria.diffusion.io.http.ParseHTTPException;
import com.dortaria.diffusion.io.nio.MultiplexerExecutor;
import com.dortaria.diffusion.io.nio.NetworkChannel;
import com.dortaria.diffusion.io.nio.NetworkContext;
import com.dortaria.diffusion.io.nio.ReadChannelHandler;
import com.dortaria.diffusion.io.nio.ReadControlSource;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.message.AbortNotificationMessage;
import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.message.MessageChannelClosedReason;
import com.dortaria.diffusion.message.MessageChannelFeeder;
import com.dortaria.diffusion.message.MessageChannelListener;
import com.dortaria.diffusion.message.MessageEncoding;
import com.dortaria.diffusion.message.MessageLogger;
import com.dortaria.diffusion.message.MessageParser;
import com.dortaria.diffusion.messagechannel.MessageChannelImpl;
import com.dortaria.diffusion.messagechannel.MessageChannelMultiplexerClient;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.threads.InboundThreadOnly;
import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.util.concurrent.threads.ExecutionPool;
import com.dortaria.diffusion.utils.Base64;
import com.dortaria.diffusion.utils.CharsetUtils;
import com.dortaria.diffusion.utils.FastEncoder;
import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;

import java8.util.concurrent.CompletableFuture;

import org.slf4j.Logger;

/**
 * Client message channel using the HTTP long polling transport.
 * <P>
 * Messages are sent to the server over a send channel as HTTP POST requests, and received from the server as
 * responses to poll requests made on a separate poll channel. The send and poll channels each have their own
 * network channel and request state, and either may be reconnected independently of the other.
 */
public final class PollingClientMessageChannel extends MessageChannelImpl implements ReadChannelHandler {

    /**
     * Response header checked on both the send and poll sides. A value equal to
     * RECONNECT_HEADER_VALUE, ignoring case, closes the channel with SESSION_UNKNOWN_TO_SERVER.
     */
    private static final String DIFFUSION_CONNECTION_HEADER = "diffusion-connection";
    private static final String RECONNECT_HEADER_VALUE = "reconnect";
    private static final Logger LOG = I18nLogger.getLogger(PollingClientMessageChannel.class);
    /**
     * Shared factory for the ReadControl results that both handleInput methods return: partial,
     * complete, close or suspendedComplete.
     */
    private static final ReadControlSource READ_CONTROL = new ReadControlSource();

    private final SessionToken token;
    private final NetworkContext networkContext;
    private final NetworkChannelFactory networkChannelFactory;
    private final ServerDetails serverDetails;
    private final ExecutionPool inboundThreadPool;
    private final MessageParser messageParser;
    /**
     * Compared with the length field of each message in a decoded poll response. A larger length
     * throws MaxMessageSizeException before the message is parsed.
     */
    private final int maximumMessageSize;
    /**
     * Boolean.getBoolean makes this true only when the system property is set to "true". When
     * true, writeBufferComplete marks the send side ready without waiting for the server's reply,
     * and SendChannel.handleInput accepts several responses in one read.
     */
    private final boolean httpPipelining;

    /**
     * Wraps the network channel passed to the factory. Its read handler is the outer object, so
     * poll responses arrive through the outer handleInput.
     */
    private final PollChannel pollChannel;
    /**
     * Opens and owns its own network connection, separate from the poll connection.
     */
    private final SendChannel sendChannel;


    private PollingClientMessageChannel(
            int maximumMessageSize,
            NetworkContext networkContext,
            ConnectionInfo connectionInfo,
            NetworkChannel networkChannel,
            NetworkChannelFactory networkChannelFactory,
            MessageParser messageParser,
            SessionToken sessionToken,
            ServerDetails serverDetails,
            ExecutionPool inboundThreadPool,
            MessageChannelMultiplexerClient multiplexerClient,
            MessageChannelListener listener) throws ConnectionException {

        super(
            connectionInfo,
            serverDetails.getOutputBufferSize(),
            multiplexerClient,
            listener);

        this.token = sessionToken;
        this.networkContext = networkContext;
        this.networkChannelFactory = networkChannelFactory;
        this.serverDetails = serverDetails;
        this.inboundThreadPool = inboundThreadPool;
        this.messageParser = messageParser;
        this.maximumMessageSize = maximumMessageSize;
        this.httpPipelining = Boolean.getBoolean("diffusion.client.http_pipelining");

        // The poll channel is built before the send channel. If the send side's blocking connect
        // throws, the poll channel already exists and can be failed before the exception is
        // rethrown, instead of its connection being left open.
        pollChannel = new PollChannel(networkChannel);

        try {
            sendChannel = new SendChannel();
        } catch (ConnectionException e) {
            pollChannel.fail();
            throw e;
        }
    }

    /**
     * The first poll is started only after the constructor returns. This way the queued poll
     * event, which reads the pollChannel field, runs against a fully constructed object.
     */
    public static PollingClientMessageChannel createPollingClientMessageChannel(
        int maximumMessageSize,
        NetworkContext networkContext,
        ConnectionInfo connectionInfo,
        NetworkChannel networkChannel,
        NetworkChannelFactory networkChannelFactory,
        MessageParser messageParser,
        SessionToken sessionToken,
        ServerDetails serverDetails,
        ExecutionPool inboundThreadPool,
        MessageChannelMultiplexerClient multiplexerClient,
        MessageChannelListener listener) throws ConnectionException {

        PollingClientMessageChannel messageChannel = new PollingClientMessageChannel(
            maximumMessageSize,
            networkContext,
            connectionInfo,
            networkChannel,
            networkChannelFactory,
            messageParser,
            sessionToken,
            serverDetails,
            inboundThreadPool,
            multiplexerClient,
            listener);
        messageChannel.pollChannel.poll();
        return messageChannel;
    }

    /**
     * Writes "name:value" followed by CRLF, with no space after the colon. The value goes through
     * toString and is ASCII encoded. For example, the method header with "2" becomes the header
     * name bytes, then ':', then '2', then CRLF.
     */
    private static void encodeHeader(ByteBuffer buffer, byte[] name, Object value) {
        buffer.put(name);
        buffer.put((byte) ':');
        FastEncoder.asciiEncode(value.toString(), buffer);
        buffer.put(HTTPConstants.CRLF);
    }

    /**
     * Writes the Host header as the percent-encoded host, a colon and the decimal port, so host h
     * with port 80 is written as h:80.
     */
    private static void encodeHost(ByteBuffer buffer, ServerDetails serverDetails) {
        buffer.put(HTTPConstants.HOST_BYTES);
        URIEncoder.percentEncode(serverDetails.getHost(), buffer);
        buffer.put((byte) ':');
        FastEncoder.asciiEncode(Integer.toString(serverDetails.getPort()), buffer);
        buffer.put(HTTPConstants.CRLF);
    }

    /**
     * Writes a POST request line: the POST bytes, the percent-encoded path, then the HTTP version
     * and CRLF. Poll requests and send requests both use POST.
     */
    private static void encodeRequestLine(ByteBuffer buffer, String path) {
        buffer.put(PollingClientOutboundHandshake.POST_BYTES);
        URIEncoder.percentEncodePath(path, buffer);
        buffer.put(HTTPConstants.HTTP_VERSION_CRLF_BYTES);
    }

    /**
     * The token is copied as raw bytes after the colon, with no percent or ASCII encoding of its
     * own.
     */
    private static void encodeSessionToken(ByteBuffer output, SessionToken token) {
        output.put(HTTPConstants.SESSION_TOKEN_HEADER_BYTES);
        output.put((byte) ':');
        token.toBytes().copyTo(output);
        output.put(HTTPConstants.CRLF);
    }

    /**
     * Writes the headers common to poll and send requests. The caller must write the request line
     * before this call, and the Content-Length header and blank line after it. Each inner channel
     * passes its own sequence counter, so the poll and send sequences advance independently from
     * zero.
     */
    @MultiplexerOnly
    private void formatMessageHeaders(ByteBuffer buffer, String method, int sequence) {
        encodeHost(buffer, serverDetails);
        encodeHeader(buffer, HTTPConstants.VERSION_HEADER_BYTES, getConnectionInfo().getProtocolVersion().asByte());
        encodeSessionToken(buffer, token);
        encodeHeader(buffer, HTTPConstants.METHOD_HEADER_BYTES, method);
        encodeHeader(buffer, HTTPConstants.MESSAGE_SEQUENCE_BYTES, sequence);
        encodeHeader(buffer, HTTPConstants.CONNECTION_BYTES, "keep-alive");
    }

    /**
     * Mark the channel as ready to send.
     *
     * @param pool buffer pool of the multiplexer, unused
     */
    private void setReadyOnPool(DirectByteBufferPool pool) {
        setReadyToSend();
    }

    /**
     * Size of one message before base64 encoding. For example, a message whose size() is 100
     * counts as 105 bytes toward the request body.
     */
    private static int messageSize(ConnectionInfo connectionInfo, InternalMessage message) {
        // Normal transport messages have type byte + 4 byte size, followed by body.
        return message.size(connectionInfo) + 5;
    }

    private void setPollingChannelReadyToSend() {
        // Hands setReadyOnPool to the multiplexer so that setReadyToSend runs on the multiplexer
        // thread. Inbound-thread callers can use this to wake the sender without touching
        // multiplexer state directly.
        getMultiplexerClient().executeInMultiplexer(this::setReadyOnPool);
    }

    @Override
    @MultiplexerOnly
    public void closeOutbound(MessageChannelClosedReason reason, MultiplexerExecutor multiplexerExecutor,
        DirectByteBufferPool bufferPool) {

        // Only the send side has an outbound close. The poll side is closed through the inbound
        // close tasks below.
        sendChannel.closeOutbound(reason, multiplexerExecutor, bufferPool);
    }

    @Override
    @InboundThreadOnly
    public void closeTask() {
        LOG.trace("PollChannel.closeTask() {}", this);
        // The outer object is the read handler for the poll connection, so its inbound close
        // events are routed to the poll channel. The send connection reports to SendChannel
        // directly.
        pollChannel.closeTask();
    }

    @Override
    @InboundThreadOnly
    public void closeTaskOnError(IOException reason) {
        LOG.trace("PollChannel.closeTaskOnError() {}", this, reason);
        pollChannel.closeTaskOnError(reason);
    }

    @MultiplexerOnly
    @Override
    protected void doSendMessages(
        MultiplexerState state,
        InternalMessage messageToSend,
        MessageChannelFeeder messageChannelFeeder,
        long size,
        MultiplexerExecutor multiplexerExecutor) {

        sendChannel.doSendMessages(state, messageToSend, messageChannelFeeder, size, multiplexerExecutor);
    }

    @Override
    protected void forceCloseConnections() {
        // Fails both connection creators without waiting for either network channel to close.
        pollChannel.fail();
        sendChannel.fail();
    }

    PollChannel getPollChannel() {
        return pollChannel;
    }

    SendChannel getSendChannel() {
        return sendChannel;
    }

    @Override
    @InboundThreadOnly
    public void handleEOF() {
        LOG.trace("PollChannel.handleEOF() {}", this);
        // End of a poll response stream starts a new poll. sendPollRequest then decides whether it
        // must reconnect first.
        pollChannel.poll();
    }

    @Override
    @InboundThreadOnly
    public ReadControlSource.ReadControl handleInput(ByteBuffer input) throws IOException {
        return pollChannel.handleInput(input);
    }

    @Override
    public Object inboundThreadAffinityKey() {
        // The poll side takes its key from the listener, whereas SendChannel returns itself.
        return getListener().inboundThreadAffinityKey();
    }

    boolean isPollChannelClosed() {
        return pollChannel.pollState.isClosed();
    }

    boolean isSendChannelClosed() {
        return sendChannel.sendState.isClosed();
    }

    @MultiplexerOnly
    @Override
    public boolean prepareToSend() {
        // The && short-circuits, so the send side only checks its connection, or starts a connect,
        // after the base class agrees to send.
        return super.prepareToSend() && sendChannel.prepareToSend();
    }

    @Override
    public String toString() {
        return PollingClientMessageChannel.class.getSimpleName()
            + "["
            + outputStateToString()
            + ","
            + pollChannel.toString()
            + ","
            + sendChannel.toString()
            + "]";
    }

    @Override
    protected void writeBufferComplete() {
        // With pipelining, once the request buffer is written, the send side is marked ready and
        // the multiplexer may send the next POST before the previous response arrives. Without
        // pipelining, readiness waits for the 200 response in SendChannel.handleInput.
        if (httpPipelining) {
            sendChannel.setReady();
            setReadyToSend();
        }
    }

    @Override
    public NetworkChannel getChannel() {
        return pollChannel.getChannel();
    }

    @Override
    public boolean isConnectionHandler() {
        return false;
    }

    /**
     * Channel used to send messages from client to server.
     * <p>
     * Formatting is per HTTP POST.
     *
     */
    final class SendChannel implements ReadChannelHandler {

        // Maximum overhead created by adding header and footer, excluding actual body.
        private static final int HTTP_OVERHEAD = 256;


        /**
         * Incremented once for each POST, first request 0, and written into the message sequence
         * header. It is only touched on the multiplexer thread.
         */
        @MultiplexerOnly
        private int sequence = 0;

        /**
         * Busy from prepareToSend until the server's response is handled, then ready again, and
         * closed once the outbound close completes. The close tasks read it to decide whether the
         * whole session must close.
         */
        private final RequestBistable sendState;
        private final MultiplexerChannelCreator channel;

        private SendChannel() throws ConnectionException {
            sendState = new RequestBistable();
            // This SendChannel is passed as the read handler, so responses to POST requests arrive
            // at its own handleInput and not at the outer object's.
            channel = new MultiplexerChannelCreator(
                    new ChannelCreationConfiguration(
                            networkChannelFactory,
                            serverDetails,
                            networkContext,
                            inboundThreadPool,
                            this),
                    getMultiplexerClient()
            );

            // Block to make any connection problems immediate.
            channel.blockingConnect();
        }

        /**
         * Adapter for whenComplete. The Integer result of the network close is discarded.
         */
        private void onOutboundCloseComplete(MessageChannelClosedReason reason, Integer ignored, Throwable e) {
            completeCloseOutbound(reason, e);
        }

        /**
         * On success, the busy flag is cleared and the multiplexer is woken, so messages waiting
         * for the connection can be sent. On failure, the whole message channel closes with
         * CONNECTION_LOST.
         */
        private void onConnectComplete(NetworkChannel ignored, Throwable error) {
            if (error != null) {
                close(MessageChannelClosedReason.CONNECTION_LOST, error);
            } else {
                // Clear the busy flag if no error occurred
                setReady();
                setPollingChannelReadyToSend();
            }
        }

        private void closeNetworkChannel() {
            channel.shutdown();
        }

        /**
         * Closes the creator first so no new connect is started. If a network channel exists, its
         * outbound side closes asynchronously and completeCloseOutbound runs when that finishes.
         * Otherwise the outbound close completes at once, followed by the creator's close.
         */
        @MultiplexerOnly
        private void closeOutbound(
            MessageChannelClosedReason reason,
            MultiplexerExecutor executor,
            DirectByteBufferPool bufferPool) {

            // Move channel to closed state immediately
            channel.close();

            NetworkChannel channelToClose = channel.getChannelToClose();
            if (channelToClose != null) {
                channelToClose
                    .nonBlockingCloseOutbound(bufferPool, executor)
                    .whenComplete((ignored, error) -> this.onOutboundCloseComplete(reason, ignored, error));
            } else {
                completeCloseOutbound(reason, null);
                channel.completeClose();
            }
        }

        /**
         * Marks the send state closed before notifying the outer channel.
         * PollChannel.completeClose and closeTaskOnError read isSendChannelClosed to decide
         * whether the entire channel has finished closing.
         */
        private void completeCloseOutbound(MessageChannelClosedReason reason, Throwable error) {
            LOG.trace("SendChannel.completeClose({}, {}), {}", reason, error, this);
            sendState.close();
            PollingClientMessageChannel.this.onCloseOutbound(reason, error);
        }

        private void fail() {
            channel.fail();
        }

        /**
         * Formats a post request into it's target buffer.
         *
         * @param body content
         * @param buffer header
         */
        @MultiplexerOnly
        private void formatForHTTP(ByteBuffer body, ByteBuffer buffer) {
            // Writes a complete POST into buffer. The body's position is advanced to its limit by
            // put, so body is consumed. The caller must size buffer for the body plus headers,
            // which doSendMessages does by adding HTTP_OVERHEAD and the path length.
            encodeRequestLine(buffer, serverDetails.getPath());

            // Post-increment, so the first send request carries sequence 0, the next 1, and so on.
            formatMessageHeaders(buffer, "2", sequence++); // Method "2" identifies a send request

            buffer.put(HTTPConstants.CONTENT_LENGTH_BYTES);

            FastEncoder.asciiEncode(Integer.toString(body.remaining()), buffer);
            buffer.put(HTTPConstants.CRLF);
            buffer.put(HTTPConstants.CRLF);
            buffer.put(body);
        }

        @InboundThreadOnly
        private boolean isBusy() {
            return sendState.isBusy();
        }

        /**
         * Transition send channel to a state where it can send if required.
         *
         * @return if successful.
         */
        @MultiplexerOnly
        private boolean prepareToSend() {
            LOG.trace("SendChannel.prepareToSend(): {}", this);

            // Checks run in order: output closed, send state closed, already connected, connect in
            // progress. Only the last case starts a connect.
            if (!isOutputOpen()) {
                return false;
            }

            if (isSendChannelClosed()) {
                return false;
            }

            // An established connection can take a POST immediately, so it is marked busy until
            // the response comes back.
            if (channel.isConnectedOutbound()) {
                sendState.setBusy();
                return true;
            }

            if (channel.isConnectionPending()) {
                return false;
            }

            // If the connect future is already complete, onConnectComplete runs during
            // whenComplete and clears the busy flag. The later setBusy then sets it again for the
            // request about to be written.
            channel
                .connect()
                .whenComplete(this::onConnectComplete);

            // Send still waiting for channel
            if (channel.isConnectionPending()) {
                return false;
            }

            // Reached when connect() leaves no connection pending. The method then goes on as if
            // the channel were connected.
            sendState.setBusy();
            return true;
        }

        @MultiplexerOnly
        private void writeMessageToBuffer(
            ConnectionInfo connection,
            InternalMessage message,
            Base64OutputStream output) throws IOException {

            // Writes one message, with its polling framing, through the base64 stream into the
            // request body.
            message.writeWithPollingHeader(output, connection);
        }

        @Override
        @InboundThreadOnly
        public void closeTask() {
            LOG.trace("SendChannel.closeTask() {}", this);

            // The creator is closed before checking busy, so no reconnect can start while the
            // close is under way. If idle, the inbound side of any existing network channel is
            // closed, and the creator close completes afterwards.
            channel.close();

            if (isBusy()) {
                // Mustn't close busy channel, close session instead
                LOG.trace("SendChannel.closeTask() busy close {}", this);
                close(MessageChannelClosedReason.CONNECTION_LOST, null);
            } else {
                NetworkChannel channelToClose = channel.getChannelToClose();
                if (channelToClose == null) {
                    channel.completeClose();
                } else {
                    closeInbound(channelToClose, channel::completeClose);
                }
            }
        }

        @Override
        @InboundThreadOnly
        public void closeTaskOnError(IOException reason) {
            LOG.trace("SendChannel.closeTaskOnError() {}", this, reason);

            // A busy send side has an outstanding POST whose result would be lost, so the session
            // closes with CONNECTION_LOST. An idle one only shuts down its network channel and
            // leaves the session open.
            if (isBusy()) {
                close(MessageChannelClosedReason.CONNECTION_LOST, reason);
            } else {
                closeNetworkChannel();
            }
        }

        /**
         * Batches the given message and as many queued messages as fit into one base64 body, then
         * writes it as a single POST. An IOException from the in-memory stream is rethrown as
         * AssertionError, because writing to a heap buffer is not expected to fail.
         */
        @MultiplexerOnly
        void doSendMessages(
            MultiplexerState multiplexerState,
            InternalMessage messageToSend,
            MessageChannelFeeder messageChannelFeeder,
            long queueSize,
            MultiplexerExecutor multiplexerExecutor) {

            try {
                LOG.trace("SendChannel.doSendMessages(): {}", this);

                NetworkChannel networkChannelToUse = getChannel();
                final ConnectionInfo connectionInfo = getConnectionInfo();

                // The body buffer is at least the output buffer size, or the encoded size of the
                // first message if that is larger, so the first message always fits. For example,
                // with an output size of 8192 and a first message of size 10000, the buffer is
                // sized from encodedSize(10005).
                final ByteBuffer messages = ByteBuffer.allocate(
                    Math.max(
                        serverDetails.getOutputBufferSize(),
                        Base64OutputStream.encodedSize(messageSize(connectionInfo, messageToSend))));

                MessageChannelListener.SendResult sendResult;
                // The first message is always written. Each further message adds one here and its
                // billed cost to bytesBilled.
                int numberOfMessages = 1; // always sending one at least
                int bytesBilled = messageToSend.billedCost();

                try (Base64OutputStream destination = new Base64OutputStream(messages)) {

                    messageToSend.writeWithPollingHeader(destination, connectionInfo);
                    MessageLogger.appendMessage(messageToSend);

                    // Identity comparison with the abort singleton. An abort is sent alone with
                    // result ABORT, and the queue is not read.
                    if (messageToSend == AbortNotificationMessage.INSTANCE) {
                        sendResult = MessageChannelListener.SendResult.ABORT;
                    } else {
                        // Ends with QUEUE_DRAINED when the feeder has nothing more, or
                        // MESSAGES_PENDING when the next message would not fit.
                        for (;;) {
                            InternalMessage nextMessageToSend = messageChannelFeeder.peekMessage();

                            if (nextMessageToSend == null) {
                                sendResult = MessageChannelListener.SendResult.QUEUE_DRAINED;
                                break;
                            }

                            // Space is checked on the peeked message before removePolled is
                            // called, so a message that does not fit is not removed by this
                            // request.
                            if (!destination.hasSpaceFor(messageSize(connectionInfo, nextMessageToSend))) {
                                sendResult = MessageChannelListener.SendResult.MESSAGES_PENDING;
                                break;
                            }

                            removePolled(messageChannelFeeder, nextMessageToSend);
                            writeMessageToBuffer(connectionInfo, nextMessageToSend, destination);

                            MessageLogger.appendMessage(nextMessageToSend);

                            ++numberOfMessages;
                            bytesBilled += nextMessageToSend.billedCost();
                        }
                    }
                }

                ((Buffer) messages).flip();

                // Request buffer size is the output buffer size, or the base64 body plus
                // HTTP_OVERHEAD plus the path length if larger. For example, a 20000-byte body
                // with a 10-character path and an output size of 8192 requests 20266 bytes.
                ByteBuffer buffer = networkChannelToUse.bufferForWriting(
                    multiplexerState.getDirectByteBufferPool(),
                    Math.max(
                        serverDetails.getOutputBufferSize(),
                        messages.remaining() + HTTP_OVERHEAD + serverDetails.getPath().length()));

                // The body buffer was flipped, so its remaining bytes are exactly the encoded
                // messages. The Content-Length header written here uses that count.
                formatForHTTP(messages, buffer);

                ((Buffer) buffer).flip();

                // The message count and send result are passed on so the caller can account for
                // how many messages and billed bytes this POST carried.
                MessageLogger.logMessages(messageChannelFeeder, numberOfMessages);

                writeBufferToChannel(
                    networkChannelToUse,
                    multiplexerState,
                    buffer,
                    messageChannelFeeder,
                    sendResult,
                    numberOfMessages,
                    bytesBilled,
                    queueSize,
                    multiplexerExecutor);

                LOG.trace("SendChannel.doSendMessages(): {}: sent {} messages", this, numberOfMessages);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public NetworkChannel getChannel() {
            return channel.getChannel();
        }

        @Override
        public Object inboundThreadAffinityKey() {
            // Returns the SendChannel itself, unlike the outer object, which returns the
            // listener's key.
            return this;
        }

        @Override
        @InboundThreadOnly
        public void handleEOF() {
            // Only traced. EOF on the send connection neither closes the session nor reconnects
            // here.
            LOG.trace("SendChannel.handleEOF() {}", this);
        }

        /**
         * Parses as many header-only responses as the input holds. A 200 without the reconnect
         * header counts as success, a reconnect header closes with SESSION_UNKNOWN_TO_SERVER, a
         * 413 throws MaxMessageSizeException, and any other status throws an IOException. Empty
         * input returns partial.
         */
        @Override
        @InboundThreadOnly
        public ReadControlSource.ReadControl handleInput(ByteBuffer input) throws IOException {
            LOG.trace("SendChannel data received for {}", this);

            if (!input.hasRemaining()) {
                return READ_CONTROL.partial();
            }

            boolean becameReady = false;

            // Parse as many HTTP responses from the buffer as possible.
            while (input.hasRemaining()) {
                HTTPHeaders response = HTTPHeaders.parseBuffer(input);
                // Headers incomplete, wait for more input
                if (response == null) {
                    // Responses already parsed in this read succeeded, so the multiplexer is woken
                    // even though the current response is not yet complete.
                    if (becameReady) {
                        setPollingChannelReadyToSend();
                    }
                    return READ_CONTROL.partial();
                }

                // Without pipelining, exactly one response is expected per read, so bytes left
                // after the headers are an error. With pipelining, they are the start of the next
                // response.
                if (input.hasRemaining() && !httpPipelining) {
                    throw new IOException("The server is not expected to send a body with this response");
                }

                String statusLine = response.getFirstLine();
                // Matched as a substring of the status line, so "HTTP/1.1 200 OK" qualifies.
                if (statusLine.contains("200 OK")) {
                    String connectionHeader = response.find(DIFFUSION_CONNECTION_HEADER);
                    if (connectionHeader != null && RECONNECT_HEADER_VALUE.equalsIgnoreCase(connectionHeader)) {
                        LOG.trace("Send request received by wrong server. Attempting reconnect");
                        close(MessageChannelClosedReason.SESSION_UNKNOWN_TO_SERVER, null);
                        return READ_CONTROL.close();
                    } else {
                        // The server has received the request OK
                        becameReady = true;
                    }
                } else if (statusLine.contains("413 Request Entity Too Large")) {
                    throw MaxMessageSizeException.logWithoutStackTrace(
                        "The server received a message whose length exceeded the configured maximum message size"
                    );
                } else {
                    // any other response code is bad
                    throw new IOException("Unexpected HTTP response code: " + statusLine);
                }
            }

            // The busy flag is cleared before setReadyToSend is scheduled, so the flag is already
            // clear when the multiplexer runs again.
            if (becameReady) {
                setReady();
                setPollingChannelReadyToSend();
            }

            return READ_CONTROL.complete();
        }

        /**
         * Returns the result of RequestBistable.setReady. The callers in this class ignore it,
         * apart from PollChannel's own version, which gates a re-poll on it.
         */
        boolean setReady() {
            return sendState.setReady();
        }

        @Override
        public String toString() {
            return SendChannel.class.getSimpleName() + sendState + channel;
        }

        @Override
        public boolean isConnectionHandler() {
            return false;
        }
    }

    /**
     * Issues poll requests on the wrapped connection and processes their responses. Each complete
     * response is length-checked, optionally zlib-decompressed, base64-decoded and split into
     * messages for the listener, then another poll is queued. A poll that finds no outbound
     * connection either reconnects or fails the session depending on the creator's state, and
     * errors while idle lead to a fresh poll rather than a close. pollState is set busy before
     * each request and checked on every response.
     */
    final class PollChannel {

        /**
         * Incremented once for each poll request, on the multiplexer thread only, independent of
         * the send sequence.
         */
        @MultiplexerOnly
        private int sequence = 0;

        /**
         * Set busy in poll() before the request is queued, and made ready after a complete
         * response. handleInput rejects any input that arrives while it is not busy.
         */
        private final RequestBistable pollState;
        private final MultiplexerChannelCreator channel;

        PollChannel(NetworkChannel transportChannel) {

            LOG.trace("PollChannel({}) opened", transportChannel);

            pollState = new RequestBistable();

            channel = new MultiplexerChannelCreator(
                new ChannelCreationConfiguration(
                    networkChannelFactory,
                    serverDetails,
                    networkContext,
                    inboundThreadPool,
                    PollingClientMessageChannel.this),
                getMultiplexerClient());
            // Starts with the network channel passed to the factory instead of connecting a new
            // one.
            channel.setNetworkChannel(transportChannel);
        }

        private void completeCloseAfterInbound() {
            completeClose(null);
        }

        /**
         * Runs after a poll response arrived with no outbound connection. A new channel leads to
         * the next poll, and a null channel closes with CONNECTION_LOST.
         */
        private void onPollConnectComplete(NetworkChannel networkChannel, Throwable error) {
            if (networkChannel != null) {
                LOG.trace("Connected poll channel for {}", PollingClientMessageChannel.this);
                poll();
            } else {
                LOG.trace("Failed to connect poll channel for {}", PollingClientMessageChannel.this);
                close(MessageChannelClosedReason.CONNECTION_LOST, error);
            }
        }

        private void closeNetworkChannel() {
            channel.shutdown();
        }

        /**
         * Closes the creator first, then either completes the close directly or after the inbound
         * side of the existing network channel has closed.
         */
        @InboundThreadOnly
        private void closeTask() {
            channel.close();

            NetworkChannel channelToClose = channel.getChannelToClose();
            if (channelToClose == null) {
                completeClose(null);
            } else {
                closeInbound(channelToClose, () -> completeCloseAfterInbound());
            }
        }

        /**
         * A busy poll means a request is waiting on this connection, so the error closes the
         * session, as MESSAGE_TOO_LARGE for oversized messages and READ_ERROR otherwise. An idle
         * poll connection is shut down, and the session either finishes closing or polls again.
         */
        @InboundThreadOnly
        private void closeTaskOnError(IOException ex) {
            if (pollState.isBusy()) {
                // I have an active request so try to report the error
                if (ex instanceof MaxMessageSizeException) {
                    close(MessageChannelClosedReason.MESSAGE_TOO_LARGE, ex);
                } else {
                    close(MessageChannelClosedReason.READ_ERROR, ex);
                }

            } else {
                // Close network channel if it exists
                pollChannel.closeNetworkChannel();

                // If the send channel is also closed, the close is complete
                if (isSendChannelClosed() && pollState.close()) {
                    onCloseCompleted(MessageChannelClosedReason.CONNECTION_LOST);
                } else {
                    // Otherwise poll again
                    pollChannel.poll();
                }
            }
        }

        /**
         * The whole channel reports its close only when the send side is already closed and
         * pollState.close() succeeds. Because of &&, pollState.close() is not attempted while the
         * send side is open. The creator's close is completed in every case.
         */
        private void completeClose(IOException error) {
            LOG.trace("PollChannel.completeClose({}), {}", error, this);

            // Detect return to unused state
            if (isSendChannelClosed() && pollState.close()) {
                onCloseCompleted(MessageChannelClosedReason.CONNECTION_LOST);
            }

            channel.completeClose();
        }

        /**
         * Reads the bytes as ASCII text and base64-decodes them. The wrapped result starts at
         * position 0 with its limit equal to its capacity, which parseAndNotifyMessages relies on
         * when restoring the limit.
         */
        private ByteBuffer decodeBase64(byte[] encoded) {
            return ByteBuffer.wrap(Base64.decode(CharsetUtils.asciiToString(encoded)));
        }

        /**
         * Runs after a reconnect started by sendPollRequest. A successful connect issues another
         * poll only when setReady returns true.
         */
        private void onReconnectComplete(NetworkChannel ignored, Throwable error) {
            if (error != null) {
                close(MessageChannelClosedReason.CONNECTION_LOST, error);
            } else if (setReady()) {
                poll();
            }
        }

        private void fail() {
            channel.fail();
        }

        /**
         * Retrieve the buffer that contains the response body. If the response is compressed, then
         * the decompressed content will be returned.
         *
         * @param responseBuffer that contains a response from the server
         * @param response     metadata
         * @return that contains the decompressed response body
         * @throws IOException when the decompression of processing fails
         */
        private ByteBuffer getDecodedResponseBuffer(ByteBuffer responseBuffer, HTTPHeaders response)
            throws IOException {

            // Any content-encoding header, whatever its value, makes the body be zlib-inflated
            // before base64 decoding. The copy takes the bytes from position to limit, which
            // handleInput has set to the end of this body.
            if (response.find("content-encoding") != null) {
                ZlibCompression zlib = ZlibCompression.forThread();
                try {
                    int size = responseBuffer.remaining();
                    byte[] compressed = new byte[size];
                    responseBuffer.get(compressed, 0, size);

                    return decodeBase64(zlib.decompress(compressed, 0, size).toByteArray());

                } catch (DataFormatException e) {
                    throw new IOException("Fail to decompress the response body", e);
                }
            } else {
                byte[] encoded = new byte[responseBuffer.remaining()];
                responseBuffer.get(encoded);
                return decodeBase64(encoded);
            }
        }

        /**
         * A successful write needs no action, because the response arrives through handleInput. A
         * failed write marks the poll ready and, if that succeeds, polls again.
         */
        private void onPollWriteComplete(Integer ignored, Throwable error) {
            if (error != null) {
                LOG.trace("Poll request failed: {}", this);

                if (setReady()) {
                    poll();
                }
            }
        }

        /**
         * Each frame is a 4-byte length and a type-encoding byte, in an order that depends on the
         * protocol version, followed by the message body. For protocol 12 and later, the bytes 00
         * 00 00 05, then the type byte, then five body bytes describe one message. Returns false
         * as soon as a message of type 28 is handed to the listener, and any frames after it are
         * not parsed.
         */
        private boolean parseAndNotifyMessages(ByteBuffer messages) throws IOException {
            while (messages.hasRemaining()) {
                // Polling messages are encoded in a custom format
                byte type;
                int length;

                if (getConnectionInfo().getProtocolVersion().isAtLeast(ProtocolVersion.PROTOCOL_12_VERSION)) {
                    // Protocol 12 length first, followed by type-encoding byte
                    length = messages.getInt();
                    type = messages.get();
                } else {
                    // Older protocol type-encoding byte first, followed by length
                    type = messages.get();
                    length = messages.getInt();
                }

                if (length > maximumMessageSize) {
                    throw MaxMessageSizeException.logWithoutStackTrace(
                        "Received message length of " + length +
                            " bytes exceeding the configured maximum message size of " + maximumMessageSize + " bytes");
                }
                ((Buffer) messages).limit(messages.position() + length);
                InternalMessage message = messageParser.parseMessage(
                    MessageEncoding.extractMessageType(type),
                    MessageEncoding.extractMessageEncoding(type),
                    messages
                );

                getListener().messageReceived(message);

                ((Buffer) messages).limit(messages.capacity());

                // Message type 28 is an abort request from the server
                if (message.getMessageType() == 28) {
                    return false;
                }
            }

            return true;
        }

        /**
         * The busy flag is set before the request is queued, so a response arriving on the inbound
         * thread is accepted by handleInput.
         */
        private void poll() {
            setBusy();
            getMultiplexerClient().enqueueEvent(pollChannel::sendPollRequest);
        }

        /**
         * Does nothing once output is closed. Without an outbound connection, it shuts down a
         * half-connected channel and re-polls, closes with CONNECTION_LOST if the creator has
         * failed, or starts a reconnect if none is pending. In each of these cases it returns
         * without writing.
         */
        @MultiplexerOnly
        private void sendPollRequest(MultiplexerState multiplexerState) {
            if (!isOutputOpen()) {
                return;
            }

            if (!channel.isConnectedOutbound()) {
                if (channel.isConnected()) {
                    closeNetworkChannel();
                    if (setReady()) {
                        poll();
                    }
                } else if (channel.isFailed()) {
                    LOG.trace("Error sending poll request for {}", this);
                    close(MessageChannelClosedReason.CONNECTION_LOST, null);
                } else if (!channel.isConnectionPending()) {
                    channel
                        .connect()
                        .whenComplete((networkChannel, error) -> onReconnectComplete(networkChannel, error));
                }

                return;
            }

            NetworkChannel networkChannelToUse = channel.getChannel();
            LOG.trace("PollChannel Sending a new poll request to server for {}", this);

            // Construct and populate the HTTP poll message
            ByteBuffer buffer =
                networkChannelToUse.bufferForWriting(
                    multiplexerState.getDirectByteBufferPool(),
                    1024
                );

            encodeRequestLine(buffer, serverDetails.getPath());

            formatMessageHeaders(buffer, "1", sequence++); // Method "1" identifies a poll request

            // The polling message provides no body content
            buffer.put(HTTPConstants.ZERO_CONTENT_LENGTH_CRLF_BYTES);

            // Finalise the message with another empty line
            buffer.put(HTTPConstants.CRLF);

            ((Buffer) buffer).flip();

            // Write failures are handled by onPollWriteComplete. The server's reply arrives later
            // through handleInput.
            networkChannelToUse
                .nonBlockingWrite(buffer, multiplexerState.getDirectByteBufferPool(), getMultiplexerClient())
                .whenComplete((ignored, error) -> onPollWriteComplete(ignored, error));
        }

        private boolean setBusy() {
            return pollState.setBusy();
        }

        public NetworkChannel getChannel() {
            return channel.getChannel();
        }

        /**
         * Waits for the whole body, named by content-length, before acting. If fewer bytes than
         * that have arrived, the buffer is rewound to the start of the headers and compacted so
         * the next read re-parses them. For example, content-length 500 with 300 body bytes
         * present leaves 200 to read, so partial is returned.
         */
        @InboundThreadOnly
        public ReadControlSource.ReadControl handleInput(ByteBuffer input) throws IOException {
            LOG.trace("PollChannel data received for {}", this);

            if (!pollState.isBusy()) {
                // server must only respond to a poll that we sent
                throw new IOException("Poll response without a request");
            }

            // Start of the headers, kept so an incomplete body can be re-read from the beginning.
            int zero = input.position();

            HTTPHeaders response = HTTPHeaders.parseBuffer(input);

            // Headers incomplete, wait for more input
            if (response == null) {
                input.compact();
                return READ_CONTROL.partial();
            }

            String contentLengthHeader = response.find("content-length");
            if (contentLengthHeader == null) {
                throw new ParseHTTPException("The 'content-length:' header is missing");
            }

            // remember: limit = position + content length value
            int contentLength = Integer.parseInt(contentLengthHeader, 10);

            // do we have the entire message? if not ...
            int remainingReadBytes = contentLength - input.remaining();
            if (remainingReadBytes > 0) {
                // .. position the buffer back to read from the beginning ..
                ((Buffer) input).position(zero);
                // compact it to fit up to 'capacity' bytes
                input.compact();

                return READ_CONTROL.partial();
            }

            // Does the poll request have a server-request to reconnect to another server?
            String connectionHeader = response.find(DIFFUSION_CONNECTION_HEADER);
            if (connectionHeader != null && RECONNECT_HEADER_VALUE.equalsIgnoreCase(connectionHeader)) {
                LOG.trace("Poll request received by wrong server. Attempting reconnect");

                close(MessageChannelClosedReason.SESSION_UNKNOWN_TO_SERVER, null);
                return READ_CONTROL.close();
            }

            ((Buffer) input).limit(input.position() + contentLength);

            ByteBuffer decodedBuffer = getDecodedResponseBuffer(input, response);
            if (!parseAndNotifyMessages(decodedBuffer)) {
                LOG.trace("PollChannel.handleInput() {}, read ABORT", this);
                close(MessageChannelClosedReason.REMOTE_CLOSE_REQUESTED, null);
                return READ_CONTROL.complete();
            }

            // If the poll connection is no longer connected outbound, a new one is created off the
            // multiplexer thread. The read is suspended on its future, and onPollConnectComplete
            // then issues the next poll.
            if (!channel.isConnectedOutbound()) {
                LOG.trace("Poll response received, but no channel for {}", PollingClientMessageChannel.this);
                CompletableFuture<NetworkChannel> connectComplete = new CompletableFuture<>();
                NetworkChannelCreator connector = new NetworkChannelCreator(
                    networkChannelFactory,
                    serverDetails,
                    networkContext,
                    connectComplete);

                connectComplete.whenComplete(this::onPollConnectComplete);
                getMultiplexerClient().dispatchInNonMultiplexerThread(connector);
                return READ_CONTROL.suspendedComplete(connectComplete);
            }

            LOG.trace("Poll response received for {}", PollingClientMessageChannel.this);
            // Clears busy and then immediately sets it again in poll(), queuing the next long-poll
            // request.
            setReady();
            poll();
            return READ_CONTROL.complete();
        }

        /**
         * The boolean result gates re-polling in onReconnectComplete, onPollWriteComplete and
         * sendPollRequest, so a poll is only reissued when the transition to ready succeeds.
         */
        boolean setReady() {
            return pollState.setReady();
        }

        @Override
        public String toString() {
            return PollChannel.class.getSimpleName() + pollState + channel;
        }
    }
}
