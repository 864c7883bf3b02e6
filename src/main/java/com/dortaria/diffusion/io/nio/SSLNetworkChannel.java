/*
 * Wraps a NetworkChannel in an SSLEngine. Outgoing plaintext is wrapped into pooled direct buffers
 * and handed to the superclass, and incoming ciphertext is unwrapped into the caller's buffer. A
 * handshake (handShake or inboundHandshake) begins the engine and alternates doHandshakeRead and
 * doHandshakeWrite until FINISHED, and any ciphertext left over is parked for the first read. The
 * inbound buffer slot is shared state changed by compare-and-set, with sentinels:
 * NO_INBOUND_BUFFER (free), RESERVED (a read holds it) and null (closed). Plaintext that a
 * non-blocking write could not wrap is kept in remainingBuffer and wrapped ahead of later writes.
 */
package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.exceptions.InterruptedError;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.utils.CharsetUtils;
import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLEngineResult.Status;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;

import org.slf4j.Logger;

/**
 * This is the SSLEngine wrapper to the NetworkChannel object, which encrypts outgoing data and decrypts incoming data.
 */
public final class SSLNetworkChannel extends NetworkChannel {
    /**
     * System property whose comma-separated value, when set, replaces the default suite list in
     * CIPHER_SUITES.
     */
    static final String CIPHER_SUITES_PROP = "https.cipherSuites";

    private static final Logger LOG = I18nLogger.getLogger(SSLNetworkChannel.class);

    private static final ByteBuffer EMPTY_BYTE_BUFFER = ByteBuffer.allocate(0);

    /**
     * Read once at class load; names the engine does not support are dropped by
     * parseAndRestrictProperty in the constructor.
     */
    private static final String CIPHER_SUITES =
        System.getProperty(CIPHER_SUITES_PROP,
            //RSA Ciphers
            "TLS_RSA_WITH_AES_128_CBC_SHA," +
                //ECDHE RSA Ciphers
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA," +
                //SHA256 MAC
                "TLS_RSA_WITH_AES_128_CBC_SHA256," +
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256," +
                //3DES fallback
                "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA");

    /**
     * Read once at class load from diffusion.tls.protocols and filtered against the engine's
     * supported protocols, like the cipher suites.
     */
    private static final String PROTOCOLS = System.getProperty(
       "diffusion.tls.protocols", "TLSv1,TLSV1.1,TLSv1.2");

    /**
     * Sentinel stored in the inbound slot while a read holds the buffer; it is only compared by
     * identity and never read from.
     */
    private static final ByteBuffer RESERVED =
        ByteBuffer.allocate(0).asReadOnlyBuffer();

    /**
     * Sentinel for a free slot with no leftover ciphertext, so reserveInboundBuffer takes a fresh
     * pooled buffer; it is a separate instance from RESERVED because the two are told apart by
     * identity.
     */
    private static final ByteBuffer NO_INBOUND_BUFFER =
        ByteBuffer.allocate(0).asReadOnlyBuffer();

    /**
     * Compare-and-set access to encryptedInboundBuffer, which the updater requires to stay
     * volatile and keep this exact name.
     */
    private static final AtomicReferenceFieldUpdater<SSLNetworkChannel, ByteBuffer> INBOUND_BUFFER =
        AtomicReferenceFieldUpdater.newUpdater(SSLNetworkChannel.class, ByteBuffer.class, "encryptedInboundBuffer");

    /*
     * Back buffer used when we are partially written.
     */
    private volatile ByteBuffer remainingBuffer;
    /*
     * Input ByteBuffer that is encrypted.
     */
    private volatile ByteBuffer encryptedInboundBuffer = NO_INBOUND_BUFFER;
    /**
     * Sampled once per channel; doWrap and unwrap check the logger again, so turning trace off
     * later still silences them, but turning it on later has no effect here.
     */
    private final boolean thisIsTraceLogging;
    private final boolean thisIsDebugLogging;
    private final SSLEngine sslEngine;
    /**
     * Engine's application buffer size, used as the lower bound for read buffers so that one
     * unwrapped record fits.
     */
    private final int minimumReadBufferSize;
    /**
     * Never smaller than the session packet size, so that a single wrapped record fits.
     */
    private final int outboundPacketSize;
    private final int inboundPacketSize;

    /**
     * Constructor
     *
     * @param messagesChannel
     * The wrapped network channel.
     * @param sslContext
     * The SSL Context.
     * @param clientMode
     * True for clients, false for servers.
     * @param peerHost
     * The peer host, or {@code null} if not known.
     * @param initialInboundBufferSize
     * The minimum size of the inbound packet buffer.
     * @param initialOutboundBufferSize
     * The minimum size of the outbound packet buffer.
     * @throws NoSuchAlgorithmException
     * if no SSL context is given and the default one is unavailable
     */
    public SSLNetworkChannel(
            NetworkChannel messagesChannel,
            SSLContext sslContext,
            boolean clientMode,
            String peerHost,
            int initialInboundBufferSize,
            int initialOutboundBufferSize) throws NoSuchAlgorithmException {
        super(messagesChannel);
        thisIsTraceLogging = LOG.isTraceEnabled();
        thisIsDebugLogging = LOG.isDebugEnabled();

        // Without a context the JVM default SSLContext is used, and its NoSuchAlgorithmException
        // propagates; the port is passed as -1 because only the host is known.
        if (sslContext != null) {
            sslEngine = peerHost != null ? sslContext.createSSLEngine(peerHost, -1) : sslContext.createSSLEngine();
        }
        else {
            sslEngine = peerHost != null ?
                SSLContext.getDefault().createSSLEngine(peerHost, -1) :
                SSLContext.getDefault().createSSLEngine();
        }

        // Client or server mode has to be set before the handshake begins.
        sslEngine.setUseClientMode(clientMode);

        // Hostname verification is turned on only for a client that knows the peer host; the HTTPS
        // algorithm makes the handshake check the server certificate against that host.
        if (clientMode && peerHost != null) {
            try {
                final SSLParameters parameters = sslEngine.getSSLParameters();
                parameters.setEndpointIdentificationAlgorithm("HTTPS");
                sslEngine.setSSLParameters(parameters);
            }
            catch (NoSuchMethodError e) {
                // Android before API 24 has no endpoint identification algorithm
                LOG.debug("Failed to enable endpoint identification, does the environment support it?", e);
            }
        }

        // Intersecting with the supported lists keeps unknown names out, since
        // setEnabledCipherSuites and setEnabledProtocols throw IllegalArgumentException for
        // unsupported entries; if nothing matches, the engine gets an empty list.
        sslEngine.setEnabledCipherSuites(
                parseAndRestrictProperty(CIPHER_SUITES, sslEngine.getSupportedCipherSuites()));
        sslEngine.setEnabledProtocols(
                parseAndRestrictProperty(PROTOCOLS, sslEngine.getSupportedProtocols()));

        // SNI is enabled through a class loaded by name, so an environment without it only logs
        // and carries on. A failure inside enableSNI is also only logged, but a missing or
        // inaccessible method is treated as an AssertionError.
        if (peerHost != null) {
            try {
                // Attempt to enable SNI
                final Class<?> extensionEnabler = Class.forName("com.dortaria.diffusion.io.nio.SNIExtensionEnabler");
                final Method enableSNI = extensionEnabler.getMethod("enableSNI", SSLEngine.class, String.class);
                enableSNI.invoke(null, sslEngine, peerHost);
            }
            catch (ClassNotFoundException e) {
                LOG.debug("Failed to load SNIExtensionEnabler, does the environment support SNI?", e);
            }
            catch (InvocationTargetException e) {
                LOG.debug("An error occurred while enabling SNI.", e);
            }
            catch (NoSuchMethodException | IllegalAccessException e) {
                throw new AssertionError("Could not access enableSNI.", e);
            }
        }

        // The sizes come from the session before any handshake. For example, a packet size of
        // 18000 with a requested 8192 gives 18000, and a requested 32768 gives 32768.
        final SSLSession session = sslEngine.getSession();
        minimumReadBufferSize = session.getApplicationBufferSize();
        final int packetSize = session.getPacketBufferSize();
        outboundPacketSize = Math.max(packetSize, initialOutboundBufferSize);
        inboundPacketSize = Math.max(packetSize, initialInboundBufferSize);
    }

    /**
     * Appends source's remaining bytes after destination's limit and keeps destination's read
     * position. If the spare capacity past the limit is large enough, the append is done in place.
     * Otherwise a new heap buffer holds only the unread bytes plus source. Example: destination
     * capacity 10, position 2, limit 6 with 3 source bytes gives 4>=3, so the bytes are written at
     * 6..8, limit becomes 9 and position returns to 2. With 5 source bytes, a new buffer of 4+5=9
     * is made at position 0. Source is fully consumed on both paths.
     */
    private static ByteBuffer accumulateOverflowBuffer(ByteBuffer source, ByteBuffer destination) {
        final ByteBuffer result;

        //Check if buffer has space
        if (destination.capacity() - destination.limit() >= source.remaining()) {
            //We can accumulate on this buffer
            //Position the buffer
            destination.mark();
            // The mark saves the read position so that reset can restore it after appending; any
            // earlier mark on destination is overwritten.
            destination.position(destination.limit());
            destination.limit(destination.capacity());

            //Append new bytes
            destination.put(source);

            //Reset back
            destination.limit(destination.position());
            // The limit now covers the appended bytes, and reset puts the position back at the
            // first unread byte.
            destination.reset();

            result = destination;
        }
        else {
            //Need a bigger buffer
            final ByteBuffer overFlowBuffer = ByteBuffer.allocate(destination.remaining() + source.remaining());

            //Pack the bytes
            overFlowBuffer.put(destination);
            overFlowBuffer.put(source);
            overFlowBuffer.flip();

            result = overFlowBuffer;
        }

        return result;
    }

    private boolean casInboundBuffer(ByteBuffer expected, ByteBuffer update) {
        return INBOUND_BUFFER.compareAndSet(this, expected, update);
    }

    /**
     * Expects encryptedInputBuffer in write mode, with position equal to the bytes it already
     * holds. It runs the handshake, then decrypts any application data that arrived with the last
     * handshake records into peerApplicationBuffer, and hands the buffer to endHandShake. On
     * IOException the buffer goes back to the pool here instead.
     */
    private void doHandshakeLoop(ByteBuffer encryptedInputBuffer, ByteBuffer peerApplicationBuffer, long timeout)
        throws IOException {
        if (thisIsTraceLogging) {
            LOG.trace("'{}:' doHandshake starting", this);
        }
        // Counts only the bytes already present at entry.
        networkContext().getNetworkStatistics().updateNetworkInbound(encryptedInputBuffer.position());
        SSLEngineResult.HandshakeStatus status = sslEngine.getHandshakeStatus();

        try {
            // Any status other than NEED_UNWRAP or NEED_WRAP at the top of the loop ends the
            // handshake with an SSLException.
            while (status != HandshakeStatus.FINISHED) {
                if (thisIsTraceLogging) {
                    LOG.trace("'{}:' doHandshake loop - status='{}'", this, status);
                }
                switch (status) {
                    case NEED_UNWRAP: {
                        //When the "Not enough source Buffer" error occurs, this state is still valid.
                        status = doHandshakeRead(encryptedInputBuffer, peerApplicationBuffer);
                        break;
                    }
                    case NEED_WRAP: {
                        status = doHandshakeWrite(timeout);
                        break;
                    }
                    default: {
                        throw new SSLException("Invalid Handshaking State: Handshake status: " + status);
                    }
                }
            }

            if (thisIsTraceLogging) {
                LOG.trace("'{}:' doHandshake finished '{}'", this, encryptedInputBuffer);
            }

            //Flip to process the outstanding pending bytes
            encryptedInputBuffer.flip();

            //Unwrap any pending bytes
            unwrapAll(encryptedInputBuffer, peerApplicationBuffer);

            endHandShake(encryptedInputBuffer);
        }
        catch (IOException ioException) {
            directBufferPool().release(encryptedInputBuffer);
            throw ioException;
        }
    }

    /**
     * Raw wrap with trace logging; unlike wrap it neither checks the status nor flips, so wrapAll
     * can call it repeatedly into the same output buffer.
     */
    private SSLEngineResult doWrap(ByteBuffer outboundBuffer, ByteBuffer encryptOutputBuffer) throws SSLException {
        final SSLEngineResult result = sslEngine.wrap(outboundBuffer, encryptOutputBuffer);

        if (thisIsTraceLogging && LOG.isTraceEnabled()) {
            LOG.trace(
                "'{}:' after wrap - src: '{}' dst: '{}' consumed: '{}' produced: '{}' status: '{}' handshakeStatus: '{}'",
                this,
                outboundBuffer,
                encryptOutputBuffer,
                result.bytesConsumed(),
                result.bytesProduced(),
                result.getStatus(),
                result.getHandshakeStatus());
        }

        return result;
    }

    /**
     * Runs each pending delegated task synchronously on the calling thread until the engine has
     * none left.
     */
    private void executeDelegatedTask() {
        Runnable task;

        while ((task = sslEngine.getDelegatedTask()) != null) {
            task.run();
        }
    }

    /**
     * Splits on commas (the -1 limit keeps trailing empty pieces), trims each piece, removes
     * duplicates with a set and keeps only exact, case-sensitive matches in supported. The result
     * follows set iteration order, not the property's order. Example: "X, Y,X" with supported [Y,
     * Z] gives ["Y"].
     */
    static String[] parseAndRestrictProperty(String property, String[] supported) {
        final String[] propertySplits = property.split(",", -1);
        final Set<String> propertyActual = new HashSet<>(propertySplits.length);

        for (String split: propertySplits) {
            propertyActual.add(split.trim());
        }

        propertyActual.retainAll(Arrays.asList(supported));

        return propertyActual.toArray(new String[0]);
    }

    /**
     * Reads straight from the socket channel until at least one byte arrives. A zero-byte read
     * simply tries again, and end of stream fails the handshake.
     */
    private int readHandshakeData(ByteBuffer encryptedBuffer) throws IOException {
        while (true) {
            final int result = getSocketChannel().read(encryptedBuffer);

            if (thisIsTraceLogging) {
                LOG.trace("'{}:' read result='{}'", this, result);
            }

            if (result > 0) {
                return result;
            }
            else if (result == -1) {
                throw new EOFException("End of stream reading handshake data");
            }
        }
    }

    /**
     * Marks the slot closed (null) and returns any held buffer to the pool. If a reader holds the
     * slot it returns at once, and read calls it again in its finally block once the channel is no
     * longer open.
     */
    private void releaseInboundBuffer() {
        ByteBuffer oldBuffer;

        do {
            oldBuffer = encryptedInboundBuffer;
            if (oldBuffer == RESERVED) {
                return;
            }
        } while (!casInboundBuffer(oldBuffer, null));

        // A second call finds null, swaps null for null and releases nothing.
        if (oldBuffer != null) {
            directBufferPool().release(oldBuffer);
        }
    }

    /**
     * Spins until it swaps the current slot value for RESERVED, which gives the caller sole use of
     * the buffer. It returns parked leftover ciphertext in write mode, or a fresh pooled buffer of
     * inboundPacketSize when the slot was free.
     */
    private ByteBuffer reserveInboundBuffer() throws ClosedChannelException {
        ByteBuffer oldBuffer;
        do {
            oldBuffer = encryptedInboundBuffer;
            //Is the channel closed?
            if (oldBuffer == null) {
                //Channel was closed
                throw new ClosedChannelException();
            }
            //Spin while it is currently reserved
        } while (oldBuffer == RESERVED || !casInboundBuffer(oldBuffer, RESERVED));

        return (oldBuffer == NO_INBOUND_BUFFER) ? directBufferPool().provide(inboundPacketSize) : oldBuffer;
    }

    /**
     * lazySet is enough here because, while the slot holds RESERVED, releaseInboundBuffer and
     * reserveInboundBuffer back off and endHandShake only replaces NO_INBOUND_BUFFER, so only the
     * holder can change it.
     */
    private void returnInboundBuffer(ByteBuffer inboundBuffer) {
        // A position above zero means unconsumed ciphertext is left, for example half a record,
        // and it is kept for the next read.
        if (inboundBuffer.position() > 0) {
            INBOUND_BUFFER.lazySet(this, inboundBuffer);
        }
        else {
            directBufferPool().release(inboundBuffer);
            INBOUND_BUFFER.lazySet(this, NO_INBOUND_BUFFER);
        }
    }

    /**
     * Every call compacts the source, so on return the unconsumed ciphertext sits at the front in
     * write mode and callers must flip before the next unwrap. A NullPointerException from the
     * engine is rethrown as SSLException, so callers deal only with IOExceptions.
     */
    private SSLEngineResult unwrap(ByteBuffer encryptedBuffer, ByteBuffer peerApplicationBuffer)
        throws SSLException {
        if (thisIsTraceLogging) {
            LOG.trace("'{}:' start unwrap - src: '{}',  dst: '{}'", this, encryptedBuffer, peerApplicationBuffer);
        }

        try {
            final SSLEngineResult result = sslEngine.unwrap(encryptedBuffer, peerApplicationBuffer);
            encryptedBuffer.compact();

            if (thisIsTraceLogging && LOG.isTraceEnabled()) {
                final int bytesProduced = result.bytesProduced();
                LOG.trace(
                    "'{}:' after unwrap - src: '{}' dst: '{}' consumed: '{}' produced: '{}' status: '{}' handshakeStatus: '{}'",
                    this,
                    encryptedBuffer,
                    peerApplicationBuffer,
                    result.bytesConsumed(),
                    result.bytesProduced(),
                    result.getStatus(),
                    result.getHandshakeStatus());

                if (bytesProduced > 0) {
                    // Steps back over the bytes just produced and reads them again for the log,
                    // which leaves the destination's position where unwrap put it.
                    peerApplicationBuffer.position(peerApplicationBuffer.position() - bytesProduced);
                    final byte[] application = new byte[bytesProduced];
                    peerApplicationBuffer.get(application);
                    LOG.trace("{}: '{}'", this, CharsetUtils.bytesUTF8ToString(application));
                }
            }

            return result;
        }
        catch (NullPointerException e) {
            // Convert to SSLException
            throw new SSLException(e);
        }
    }

    /**
     * Takes encryptedBuffer in read mode and unwraps records until all bytes are consumed or the
     * status is overflow, underflow or closed, running delegated tasks as needed. It always
     * returns with the buffer compacted. Example: two whole records plus half a third give OK, OK,
     * then BUFFER_UNDERFLOW, with the half record left at the front.
     */
    private SSLEngineResult unwrapAll(ByteBuffer encryptedBuffer, ByteBuffer dst) throws SSLException {
        SSLEngineResult sslEngineResult;

        while (true) {
            sslEngineResult = unwrap(encryptedBuffer, dst);

            switch (sslEngineResult.getStatus()) {
                case OK:
                    if (sslEngineResult.getHandshakeStatus() == HandshakeStatus.NEED_TASK) {
                        executeDelegatedTask();
                    }
                    // After compact, the position equals the count of bytes not yet consumed.
                    if (encryptedBuffer.position() == 0) {
                        //We have consumed all the bytes
                        return sslEngineResult;
                    }
                    break;
                case BUFFER_OVERFLOW:
                    //No space for the decode data
                    //Defer to the upper application
                    if (thisIsDebugLogging) {
                        LOG.debug("SSL Buffer Full plain={} encrypted={} - try increasing input buffer size", dst,
                            encryptedBuffer);
                    }
                    return sslEngineResult;
                case BUFFER_UNDERFLOW:
                    //Not enough bytes for a full packet
                    return sslEngineResult;
                case CLOSED:
                    return sslEngineResult;
                default:
                    throw new SSLException("Unwrap error: " + sslEngineResult.getStatus());
            }

            // Switches back to read mode for the next unwrap.
            encryptedBuffer.flip();
        }
    }

    /**
     * Performs a single wrap, throws unless the status is OK, and flips the output so it is ready
     * to send. One call may consume only part of clearBuffer.
     */
    private SSLEngineResult wrap(ByteBuffer clearBuffer, ByteBuffer outboundBuffer)
        throws SSLException {
        final SSLEngineResult result = sslEngine.wrap(clearBuffer, outboundBuffer);

        if (result.getStatus() != SSLEngineResult.Status.OK) {
            throw new SSLException("SSL Wrap result [" + result + "]");
        }

        outboundBuffer.flip();

        return result;
    }

    /**
     * Wraps repeatedly into the same output buffer until the source is drained or the status stops
     * being OK, for example BUFFER_OVERFLOW once the output is full, which leaves the rest in
     * sourceBuffer for the caller. Hitting CLOSED with data still unwrapped is an error.
     */
    private void wrapAll(ByteBuffer sourceBuffer, ByteBuffer outboundBuffer)
        throws SSLException {
        SSLEngineResult result = doWrap(sourceBuffer, outboundBuffer);

        while (sourceBuffer.hasRemaining() && result.getStatus() == Status.OK) {
            result = doWrap(sourceBuffer, outboundBuffer);
        }

        if (sourceBuffer.hasRemaining() && result.getStatus() == Status.CLOSED) {
            throw new SSLException("SSLEngine was closed while trying to flush data");
        }

        outboundBuffer.flip();
    }

    /**
     * For example, a requested size of 100 with a minimum of 16384 gives a 16384-byte buffer.
     */
    @Override
    public ByteBuffer bufferForReading(int size) {
        // We need to allocate a buffer that large enough to hold an SSL packet, since this may not be
        // the full amount of data provided in "size".
        // Since the NetworkChannel does not deal with encryption, the buffer is allocated heap-based.
        return ByteBuffer.allocate(Math.max(minimumReadBufferSize, size));
    }

    /**
     * Ignores the pool and returns a plaintext heap buffer of exactly the requested size.
     */
    @Override
    @MultiplexerOnly
    public ByteBuffer bufferForWriting(DirectByteBufferPool directBufferPool, int size) {
        // Since the NetworkChannel does not deal with encryption, the buffer is allocated heap-based.
        return ByteBuffer.allocate(size);
    }

    /**
     * Warns if output is still pending, then closes both directions of the engine. closeInbound
     * throws SSLException when the peer's close_notify has not arrived. The finally block makes
     * sure the superclass closes and the inbound buffer is released either way.
     */
    @Override
    protected void doClose() {
        try {
            if (hasRemainingOutputData()) {
                LOG.warn("IO_NIO_SSL_CLOSE_ERROR", this);
            }

            sslEngine.closeOutbound();
            sslEngine.closeInbound();
        }
        catch (SSLException e) {
            LOG.debug("Error shutting down SSL engine {}", this, e);
        }
        finally {
            super.doClose();
            releaseInboundBuffer();
        }
    }

    /**
     * A peer that closes without close_notify makes closeInbound throw, which is only traced; the
     * superclass close and the buffer release run regardless.
     */
    @Override
    @MultiplexerOnly
    protected void doCloseInbound() {
        try {
            sslEngine.closeInbound();
            LOG.trace("SSL inbound connection closed normally {}", this);
        }
        catch (SSLException e) {
            LOG.trace("SSL inbound connection closed exceptionally {}", this, e);
        }
        super.doCloseInbound();
        releaseInboundBuffer();
    }

    /**
     * Returns false while pending data or the close_notify cannot be fully sent, so the caller is
     * expected to call again. After closeOutbound, wrapping an empty buffer through
     * nonBlockingWriteImmediate produces the close_notify record. If flushing throws, the
     * superclass outbound close still runs before the exception is rethrown.
     */
    @Override
    @MultiplexerOnly
    protected boolean doCloseOutbound(DirectByteBufferPool pool) throws IOException {
        try {
            //Flush any remaining data
            if (hasRemainingOutputData() && !nonBlockingFlush(pool)) {
                return false;
            }

            sslEngine.closeOutbound();

            // While isOutboundDone is false, the engine still has closing records to emit.
            if (!sslEngine.isOutboundDone() && isOpen()) {
                //We still have data to send
                LOG.trace("Writing close handshake {}", this);
                if (!nonBlockingWriteImmediate(EMPTY_BYTE_BUFFER, pool)) {
                    //Failure to flush the close handshake
                    LOG.trace("Could not fully flush close handshake {}", this);
                    return false;
                }
            }

            try {
                super.doCloseOutbound(pool);
            }
            catch (IOException ioException) {
                InterruptedError.ioException(ioException);
            }

            LOG.trace("SSL outbound connection closed normally {}", this);
            return true;
        }
        catch (IOException ioException) {
            //Clean up
            super.doCloseOutbound(pool);
            throw ioException;
        }
    }

    /**
     * Each pass flips the input and unwraps it. OK with NEED_WRAP hands control back to the loop,
     * NEED_TASK runs the tasks and unwraps again, and FINISHED or NOT_HANDSHAKING reports
     * FINISHED. NEED_UNWRAP falls through to another unwrap. Example: once every byte is consumed,
     * the next pass unwraps an empty buffer, gets BUFFER_UNDERFLOW, and reads more from the
     * socket.
     */
    SSLEngineResult.HandshakeStatus doHandshakeRead(
        ByteBuffer encryptedInputBuffer,
        ByteBuffer peerApplicationBuffer) throws IOException {
        SSLEngineResult result;
        SSLEngineResult.HandshakeStatus status;
        if (thisIsTraceLogging) {
            LOG.trace("'{}:' doHandshakeRead starting", this);
        }
        while (true) {
            ByteBuffer myNetBuff = encryptedInputBuffer;
            myNetBuff.flip();

            result = unwrap(myNetBuff, peerApplicationBuffer);

            status = result.getHandshakeStatus();

            switch (result.getStatus()) {
                case OK:
                    switch (status) {
                        case NEED_WRAP:
                            return SSLEngineResult.HandshakeStatus.NEED_WRAP;
                        case NEED_TASK:
                            if (thisIsTraceLogging) {
                                LOG.trace("'{}:' execute delegated task '{}'", this, encryptedInputBuffer);
                            }
                            executeDelegatedTask();

                            break;
                        case FINISHED:
                        case NOT_HANDSHAKING: {
                            if (thisIsTraceLogging) {
                                LOG.trace("'{}:' doHandshake finished 1 '{}'", this, encryptedInputBuffer);
                            }
                            return SSLEngineResult.HandshakeStatus.FINISHED;
                        }
                        default:
                            break;
                    }
                    break;
                case BUFFER_UNDERFLOW: {
                    //Ask to read more data and run again
                    readHandshakeData(encryptedInputBuffer);
                    break;
                }
                case BUFFER_OVERFLOW:
                    throw new SSLException("SSL Buffer Overflow");
                default:
                    throw new SSLException(
                        "SSL Handshake exception: Status: " +
                            result.getStatus() + " Handshake status: " + status);
            }
        }
    }

    /**
     * Wraps empty plaintext to produce the engine's handshake records and flushes each one with
     * the timeout, repeating while the engine still needs to wrap. The pooled direct buffer is
     * returned in finally on every path.
     */
    SSLEngineResult.HandshakeStatus doHandshakeWrite(long timeout) throws IOException {
        if (thisIsTraceLogging) {
            LOG.trace("'{}:' doHandshakeWrite starting", this);
        }

        SSLEngineResult.HandshakeStatus handshakeStatus = HandshakeStatus.NEED_WRAP;

        final ByteBuffer outputBuffer = directBufferPool().provide(outboundPacketSize);
        try {
            SSLEngineResult result;

            do {
                final ByteBuffer source = EMPTY_BYTE_BUFFER;
                result = wrap(source, outputBuffer);
                handshakeStatus = result.getHandshakeStatus();

                //Status must be OK
                if (result.getStatus() != Status.OK) {
                    throw new SSLException(
                        "Handshaking error: Status: " +
                            result.getStatus() + " Handshake status: " + handshakeStatus);
                }

                flush(outputBuffer, timeout);
                // wrap flipped the buffer for flush, so clearing resets it for the next record.
                outputBuffer.clear();

                // Running the tasks can change the status, so it is read again from the engine
                // before the loop condition is tested.
                if (handshakeStatus == HandshakeStatus.NEED_TASK) {
                    executeDelegatedTask();
                    handshakeStatus = sslEngine.getHandshakeStatus();
                }
            } while (handshakeStatus == HandshakeStatus.NEED_WRAP);
        }
        finally {
            directBufferPool().release(outputBuffer);
        }

        return handshakeStatus;
    }

    /**
     * Takes ownership of the handshake input buffer. If it still holds ciphertext, the buffer is
     * parked for the first read, but only if the slot is free. If the buffer is empty, or the slot
     * is closed, reserved or already occupied, the buffer goes back to the pool and any leftover
     * bytes are dropped.
     */
    void endHandShake(ByteBuffer encrypted) {
        //Check if we have remaining data - and reclaim it
        boolean cas = false;
        if (encrypted.position() != 0) {
            //We have remaining data
            cas = casInboundBuffer(NO_INBOUND_BUFFER, encrypted);
        }

        if (!cas) {
            directBufferPool().release(encrypted);
        }
    }

    SSLEngine getSSLEngine() {
        return sslEngine;
    }

    /**
     * Starts the handshake with an empty pooled input buffer, so every handshake byte is read from
     * the socket; peerApplicationBuffer receives application data that arrives with the final
     * handshake records.
     */
    public void handShake(ByteBuffer peerApplicationBuffer, long timeout) throws IOException {
        startHandShake();
        doHandshakeLoop(
            directBufferPool().provide(inboundPacketSize),
            peerApplicationBuffer,
            timeout);
    }

    @Override
    protected boolean hasRemainingOutputData() {
        // Unwrapped plaintext held in remainingBuffer also counts as pending output.
        return super.hasRemainingOutputData() || remainingBuffer != null;
    }

    /**
     * SSLEngine inbound handshake. Will provide the handshake bytes to the SSLEngine and then run the handshake
     * to completion.
     * <p>
     * Assumes that {@code remaining()} on the source buffer is the amount of data to provide to the SSLEngine for
     * handshaking.
     *
     * @param peerAppData
     * The peer data to provide to the SSLEngine for handshaking.
     * @param timeout
     * The write timeout choice
     * @throws IOException
     * when there is an I/O error
     */
    public void inboundHandshake(ByteBuffer peerAppData, long timeout) throws IOException {
        // Handshake bytes already read are copied into a pooled buffer at least as large as them,
        // and peerAppData is cleared for reuse as the destination of decrypted data. Example: 300
        // bytes with inboundPacketSize 18000 give an 18000-byte buffer at position 300.
        startHandShake();
        final ByteBuffer inbound = directBufferPool().provide(Math.max(inboundPacketSize, peerAppData.remaining()));
        inbound.put(peerAppData);
        peerAppData.clear();

        doHandshakeLoop(inbound, peerAppData, timeout);
    }

    @Override
    public int minimumReadBufferSize() {
        return minimumReadBufferSize;
    }

    @Override
    protected boolean nonBlockingFlush(DirectByteBufferPool pool) throws IOException {
        // The superclass backlog is sent before any held plaintext is wrapped, so the encrypted
        // records go out in order.
        final boolean nativeFlush = super.nonBlockingFlush(pool);
        if (!nativeFlush) {
            return false;
        }

        final ByteBuffer backBuffer = remainingBuffer;
        if (backBuffer == null) {
            return true;
        }

        // If wrapping fails, this buffer goes back to the pool here; otherwise it is handed to the
        // superclass write.
        final ByteBuffer outboundBuffer = pool.provide(outboundPacketSize);
        try {
            wrapAll(backBuffer, outboundBuffer);
        }
        catch (IOException e) {
            pool.release(outboundBuffer);
            throw e;
        }

        if (!backBuffer.hasRemaining()) {
            remainingBuffer = null;
        }

        // The superclass write is evaluated first, so the wrapped bytes are always submitted; true
        // needs both that write to complete and the held plaintext to be drained.
        return super.nonBlockingWriteImmediate(outboundBuffer, pool) && !backBuffer.hasRemaining();
    }

    @Override
    public boolean nonBlockingWriteImmediate(ByteBuffer source, DirectByteBufferPool pool) throws IOException {
        //Attempt to flush any back buffers
        nonBlockingFlush(pool);

        // While a backlog remains, new plaintext is queued behind it without being wrapped, which
        // keeps the byte order. When remainingBuffer is a caller's earlier source, an in-place
        // append writes into that buffer's spare capacity.
        if (remainingBuffer != null) {
            remainingBuffer = accumulateOverflowBuffer(source, remainingBuffer);
            return false;
        }

        final ByteBuffer outboundBuffer = pool.provide(outboundPacketSize);
        try {
            wrapAll(source, outboundBuffer);
        }
        catch (IOException e) {
            pool.release(outboundBuffer);
            throw e;
        }

        // The caller's buffer itself is kept as the backlog, not copied, so it holds the unwrapped
        // tail until later flushes drain it.
        if (source.hasRemaining()) {
            remainingBuffer = source;
        }

        return super.nonBlockingWriteImmediate(outboundBuffer, pool) && !source.hasRemaining();
    }

    /**
     * Reserves the inbound slot, reads ciphertext after any parked bytes and unwraps as much as
     * possible into destinationBuffer. It returns the plaintext bytes produced, 0 when only a
     * partial record is available, or -1 when the superclass reports end of stream or the engine
     * is closed with nothing produced.
     */
    @Override
    public int read(ByteBuffer destinationBuffer) throws IOException {
        final ByteBuffer encryptedBuffer = reserveInboundBuffer();
        try {
            int read = super.read(encryptedBuffer);

            if (read <= 0) {
                return read;
            }

            encryptedBuffer.flip();
            final int initialPosition = destinationBuffer.position();

            final SSLEngineResult sslEngineResult = unwrapAll(encryptedBuffer, destinationBuffer);
            final int data = destinationBuffer.position() - initialPosition;

            return (data != 0) ?
                    data :
                    (sslEngineResult.getStatus() == Status.CLOSED) ?
                            -1 :
                            data;
        }
        finally {
            // Parks or frees the buffer. If the channel closed during the read, the release that
            // close skipped while the slot was RESERVED is done now.
            returnInboundBuffer(encryptedBuffer);

            if (!isOpen()) {
                releaseInboundBuffer();
            }
        }
    }

    void startHandShake() throws IOException {
        sslEngine.beginHandshake();
    }

    /**
     * Blocking write: each pass wraps part of the plaintext into a fresh pooled buffer, writes it
     * with the timeout and releases it, and the method returns the total plaintext consumed.
     * Example: if each wrap consumes 16384 bytes, 40000 bytes take three passes and return 40000.
     */
    @Override
    public int write(ByteBuffer plainContent, long timeout) throws IOException {
        int written = 0;

        while (plainContent.hasRemaining()) {
            final ByteBuffer encryptedBuffer = directBufferPool().provide(outboundPacketSize);
            try {
                final SSLEngineResult result = wrap(plainContent, encryptedBuffer);

                super.write(encryptedBuffer, timeout);
                written += result.bytesConsumed();
            }
            finally {
                directBufferPool().release(encryptedBuffer);
            }
        }

        return written;
    }

    @Override
    public boolean isSecure() {
        return true;
    }

}
