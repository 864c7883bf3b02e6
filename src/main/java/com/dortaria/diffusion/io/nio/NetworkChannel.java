package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.exceptions.InterruptedError;
import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.time.SystemTime;
import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;
import com.dortaria.diffusion.utils.io.IOUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import java8.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network channel for reading and writing bytes with a network that supports non-blocking and blocking operations.
 *
 */
public class NetworkChannel implements ReadableNetworkChannel, WritableNetworkChannel {

    private static final Logger LOG = LoggerFactory.getLogger(NetworkChannel.class);

    /**
     * The maximum number of bytes written in a single call when flushing a buffer.
     */
    private static final int MAX_CHUNK_SIZE = 131072;

    private static final String SERVER_CLOSE_GRACE_PERIOD_PROPERTY = "diffusion.client.close.timeout2";

    private static final AtomicReferenceFieldUpdater<NetworkChannel, ByteBuffer> REMAINING_BUFFER =
            AtomicReferenceFieldUpdater.newUpdater(NetworkChannel.class, ByteBuffer.class, "remainingBuffer");

    /**
     * Shared by every caller. It is already complete, so a later complete() call on it has no
     * effect.
     */
    private static final CompletableFuture<Integer> COMPLETED_FUTURE_0 = CompletableFuture.completedFuture(0);

    /**
     * outboundClosed holds 0 while the output side is open and 1 once it has been closed.
     */
    private static final AtomicIntegerFieldUpdater<NetworkChannel> OUTBOUND_STATE_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(NetworkChannel.class, "outboundClosed");

    /**
     * Read once when the class loads; setServerCloseGracePeriod changes it for every instance.
     */
    private static int serverCloseGracePeriod =
            Integer.getInteger(SERVER_CLOSE_GRACE_PERIOD_PROPERTY, 1 * 1000);

    private final SocketChannel socketChannel;

    private final NetworkContext networkContext;

    private final InetSocketAddress proxiedRemoteAddress;

    /**
     * The buffer holding data that has not yet been fully written to the network. It is updated atomically because it
     * may be released by a thread closing the channel.
     */
    private volatile ByteBuffer remainingBuffer;

    /**
     * These flags start closed and are reset by the constructor from the socket's actual state.
     */
    private volatile boolean closed = true;

    private volatile boolean inputClosed = true;

    /**
     * Explicitly use an int field so we can use an int field updater.
     */
    private volatile int outboundClosed = 1;

    public NetworkChannel(SocketChannel channel, NetworkContext context) {
        this(channel, context, null);
    }

    static void setServerCloseGracePeriod(int serverCloseGracePeriod) {
        NetworkChannel.serverCloseGracePeriod = serverCloseGracePeriod;
    }

    @Override
    public ByteBuffer bufferForReading(int size) {
        return directBufferPool().provide(size);
    }

    @Override
    @MultiplexerOnly
    public ByteBuffer bufferForWriting(DirectByteBufferPool pool, int size) {
        return pool.provide(size);
    }

    @Override
    public void close() {
        closed = true;
        inputClosed = true;
        // Marks the outbound side closed without shutting it down. The socket itself is closed
        // later on the selector thread.
        OUTBOUND_STATE_UPDATER.compareAndSet(this, 0, 1);
        networkContext.getSelector().request(this::closeOnSelector);
    }

    @Override
    public int minimumReadBufferSize() {
        return 0;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    @MultiplexerOnly
    public final void nonBlockingCloseInbound(MultiplexerExecutor multiplexerExecutor, Runnable callback) {
        doCloseInbound();

        LOG.debug("nonBlockingCloseInbound() - closing outbound side {}", this);

        final DirectByteBufferPool pool = directBufferPool();
        nonBlockingCloseOutbound(pool, multiplexerExecutor)
                .whenComplete((result, error) ->
                        onNonBlockingCloseInboundComplete(pool, callback, result, error));
    }

    @Override
    @MultiplexerOnly
    public CompletableFuture<Integer> nonBlockingCloseOutbound(
            DirectByteBufferPool pool,
            MultiplexerExecutor multiplexerExecutor) {

        // The CAS from 0 to 1 lets only the first caller run the outbound close. Later callers,
        // including those after close(), get an already completed future with 0.
        if (markOutboundClosed()) {
            return doNonBlockingCloseOutbound(pool, multiplexerExecutor);
        }

        LOG.debug("nonBlockingCloseOutbound() complete, outbound already closed {}", this);

        return COMPLETED_FUTURE_0;
    }

    /**
     * Close the socket channel and release any remaining output buffer, run on the selector.
     */
    private void closeOnSelector(Selector selector) {
        if (LOG.isTraceEnabled()) {
            LOG.trace("doCloseSelector(): {} {}", hexHashCode(), socketChannel);
        }

        doClose();
    }

    /**
     * Shutdown a socket for input.
     */
    private void shutdownInboundOnSelector(Selector selector) {
        try {
            if (LOG.isTraceEnabled()) {
                LOG.trace("doCloseInbound(): {} {}", hexHashCode(), socketChannel);
            }

            // Only shutdown the inbound stream.
            socketChannel.socket().shutdownInput();
        }
        catch (IOException e) {
            // If the input shutdown fails, the whole socket is closed.
            IOUtils.closeQuietly(socketChannel);
            InterruptedError.ioException(e);
        }
    }

    private boolean casRemainingBuffer(ByteBuffer expect, ByteBuffer update) {
        return REMAINING_BUFFER.compareAndSet(this, expect, update);
    }

    @MultiplexerOnly
    private boolean doCloseSelector(DirectByteBufferPool pool) {
        // Same state changes as close(), but the pending buffer is released at once to the given
        // pool rather than on the selector.
        closed = true;
        inputClosed = true;
        OUTBOUND_STATE_UPDATER.compareAndSet(this, 0, 1);
        networkContext.getSelector().request(this::closeSocketOnSelector);

        releaseRemainingBuffer(pool);
        return true;
    }

    @MultiplexerOnly
    private CompletableFuture<Integer> doNonBlockingCloseOutbound(
            DirectByteBufferPool pool,
            MultiplexerExecutor multiplexerExecutor) {
        final long startTime = SystemTime.currentTimeMillis();

        LOG.debug("nonBlockingCloseOutbound() {}", this);

        try {
            // The base implementation always returns true, so the retry path below runs only for
            // overrides that return false while data is still pending.
            if (doCloseOutbound(pool)) {
                LOG.debug("nonBlockingCloseOutbound() complete {}", this);
                return COMPLETED_FUTURE_0;
            }

            LOG.trace("nonBlockingCloseOutbound() flushing pending data {}", this);

            final CompletableFuture<Integer> result = new CompletableFuture<>();

            onReadyToWrite(multiplexerExecutor, new MultiplexerExecutor.Task() {
                private int retries = 0;

                @Override
                public void execute(DirectByteBufferPool pool) {
                    try {
                        if (doCloseOutbound(pool)) {
                            LOG.debug("nonBlockingCloseOutbound() complete {}", NetworkChannel.this);
                            result.complete(retries);
                        }
                        else {
                            // Give up once the grace period has elapsed
                            if (++retries > 0 && SystemTime.currentTimeMillis() - startTime > serverCloseGracePeriod) {
                                throw new IOException("Timeout in non-blocking close of channel");
                            }

                            onReadyToWrite(multiplexerExecutor, this);
                        }
                    }
                    catch (IOException e) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Error in nonBlockingCloseOutbound() after {} tries in {}ms {}",
                                retries,
                                SystemTime.currentTimeMillis() - startTime,
                                NetworkChannel.this,
                                e);
                        }

                        // This will give up and just close the channel and release the outbound buffer
                        doCloseSelector(pool);

                        result.completeExceptionally(e);
                    }
                }
            });

            return result;
        }
        catch (IOException e) {
            LOG.debug("Error in nonBlockingCloseOutbound(), closing channel {}", this, e);
            // This will give up and just close the channel and release the outbound buffer
            doCloseSelector(pool);

            final CompletableFuture<Integer> result = new CompletableFuture<>();
            result.completeExceptionally(e);
            return result;
        }
    }

    /**
     * Only shutdown the outbound stream.
     */
    private void shutdownOutboundOnSelector(Selector selector) {
        try {
            if (LOG.isTraceEnabled()) {
                LOG.trace("doCloseOutbound(): {} {}", hexHashCode(), socketChannel);
            }

            // Only shutdown the outbound stream.
            socketChannel.socket().shutdownOutput();
        }
        catch (IOException e) {
            IOUtils.closeQuietly(socketChannel);
            InterruptedError.ioException(e);
        }
    }

    private void closeSocketOnSelector(Selector selector) {
        try {
            if (LOG.isTraceEnabled()) {
                LOG.trace("doCloseSelector(): {} {}", hexHashCode(), socketChannel);
            }

            socketChannel.close();
        }
        catch (IOException e) {
            InterruptedError.ioException(e);
        }
    }

    private InetSocketAddress getDirectRemoteAddress() {
        final InetAddress ia = socketChannel.socket().getInetAddress();
        // getInetAddress returns null while the socket is not connected.
        if (ia == null) {
            return null;
        }
        return new InetSocketAddress(ia, socketChannel.socket().getPort());
    }

    private String hexHashCode() {
        return Integer.toHexString(socketChannel.hashCode());
    }

    private void onNonBlockingCloseInboundComplete(
            DirectByteBufferPool pool,
            Runnable runnable,
            Integer result,
            Throwable error) {

        // Runs whether or not the outbound close failed; the error is only logged. The channel is
        // fully closed before the callback runs.
        doCloseSelector(pool);
        runnable.run();
        LOG.debug("nonBlockingCloseInbound() - complete {}", this, error);
    }

    /**
     * Wake the multiplexer so that it can register an interest in write events for the socket channel.
     *
     * @param multiplexerExecutor
     *            the multiplexer to wake
     * @param task
     *            the task to be executed when the socket is ready for some bytes to be written
     */
    @MultiplexerOnly
    private void onReadyToWrite(final MultiplexerExecutor multiplexerExecutor,
                                final MultiplexerExecutor.Task task) {
        networkContext.getSelector().registerForWrite(socketChannel, () -> {
            multiplexerExecutor.executeInMultiplexer(task);
        });
    }

    private void releaseRemainingBuffer(DirectByteBufferPool pool) {
        // Swapping to null means only one caller ever receives a given non-null buffer, so it is
        // released to the pool at most once. The loop retries when another thread changes the
        // field between the read and the CAS.
        while (true) {
            final ByteBuffer remaining = remainingBuffer;
            if (casRemainingBuffer(remaining, null)) {
                if (remaining != null) {
                    pool.release(remaining);
                }
                break;
            }
        }
    }

    @MultiplexerOnly
    private void setRemainingBuffer(ByteBuffer buffer, DirectByteBufferPool pool) {
        // Only the multiplexer sets the remaining buffer, so a lazy set is enough. If the channel has been closed
        // meanwhile, release the buffer atomically.
        REMAINING_BUFFER.lazySet(this, buffer);
        // The buffer may be stored just after a closing thread has already emptied the field.
        // Re-checking isOpen and releasing here keeps that buffer from staying in the field after
        // close.
        if (!isOpen()) {
            releaseRemainingBuffer(pool);
        }
    }

    private int writeBuffer(ByteBuffer buffer) throws IOException {
        final int remaining = buffer.remaining();
        int written;

        written = socketChannel.write(buffer);
        if (written < remaining) {
            LOG.trace("{}: Tried to write {} bytes, but only managed {}", this, remaining, written);
        }

        networkContext.getNetworkStatistics().updateNetworkOutbound(written);
        return written;
    }

    /**
     * Support closing the outbound side for this channel. Subclasses should override this if they can add more logic
     * to this operation than just closing the output side of the socket.
     *
     */
    @MultiplexerOnly
    protected boolean doCloseOutbound(DirectByteBufferPool pool) throws IOException {
        // Unconditional set, unlike markOutboundClosed, because callers have normally already won
        // that CAS.
        OUTBOUND_STATE_UPDATER.set(this, 1);
        networkContext.getSelector().request(this::shutdownOutboundOnSelector);

        releaseRemainingBuffer(pool);
        return true;
    }

    /**
     * Mark the input as closed and submit the shutdown of the socket's input to the selector.
     */
    @MultiplexerOnly
    protected void doCloseInbound() {
        inputClosed = true;

        // Shutdown the inbound stream on the selector.
        networkContext.getSelector().request(this::shutdownInboundOnSelector);
    }

    /**
     * Runs on the selector thread when requested by close().
     */
    protected void doClose() {
        IOUtils.closeQuietly(socketChannel);
        releaseRemainingBuffer(directBufferPool());
    }

    protected final DirectByteBufferPool directBufferPool() {
        return networkContext.getBufferPool();
    }

    protected final void flush(final ByteBuffer buffer, long timeoutMillis) throws IOException {
        // If the channel is in non-blocking mode, wait on a temporary selector
        // while the buffer is flushed.
        if (!socketChannel.isBlocking()) {
            // The timeout applies only in non-blocking mode; a blocking channel writes until the
            // buffer is empty with no timeout.
            flushBuffer(buffer, timeoutMillis);
        }

        // Socket channel already blocking so just write the data.
        else {
            while (buffer.hasRemaining()) {
                writeBuffer(buffer);
            }
        }
    }

    protected final void flushBuffer(final ByteBuffer buffer, long timeoutMillis) throws IOException {
        Selector selector = null;
        SelectionKey selectionKey = null;

        // Each select waits a third of the timeout, and the fourth consecutive empty select
        // throws. For example, timeoutMillis 3000 gives 1000ms per select, so about 4000ms pass
        // with no progress before the IOException.
        long blockTime = timeoutMillis / 3;
        int attempts = 0;

        try {
            while (buffer.hasRemaining()) {
                int written;
                // Larger buffers are written one slice at a time. For example, 300000 bytes
                // remaining limits the first write to position + 131072, and the original limit is
                // restored afterwards.
                if (buffer.remaining() > MAX_CHUNK_SIZE) {
                    // Don't write more than MAX_CHUNK_SIZE bytes at once
                    final int limit = buffer.limit();
                    ((Buffer) buffer).limit(buffer.position() + MAX_CHUNK_SIZE);
                    written = writeBuffer(buffer);
                    // Restore limit on buffer
                    ((Buffer) buffer).limit(limit);
                }
                else {
                    written = writeBuffer(buffer);
                }

                // Nothing was written because the socket send buffer is full, so wait on a
                // per-thread selector until the channel is writable.
                if (written <= 0) {
                    if (selector == null) {
                        // Get a selector.
                        selector = ThreadTemporarySelector.getSelector();
                    }

                    selectionKey = socketChannel.register(selector, SelectionKey.OP_WRITE);

                    if (selector.select(blockTime) == 0) {
                        attempts++;
                        LOG.trace("{}: blocking select time out, attempt={}", this, attempts);
                        if (attempts > 3) {
                            throw new IOException("Write timeout after " + timeoutMillis + "ms");
                        }
                    }
                }
                else {
                    // Progress was made, so start counting timeouts again
                    attempts = 0;
                }
            }
        }
        finally {
            // Cancel the key before the selector goes back to the thread's pool so that the
            // selector does not keep this channel registered.
            if (selectionKey != null) {
                selectionKey.cancel();
            }

            if (selector != null) {
                ThreadTemporarySelector.returnSelector(selector);
            }
        }
    }

    @Override
    @MultiplexerOnly
    public final CompletableFuture<Integer> flushWhenWriteReady(final MultiplexerExecutor multiplexerExecutor) {
        final CompletableFuture<Integer> result = new CompletableFuture<>();
        onReadyToWrite(multiplexerExecutor, new MultiplexerExecutor.Task() {
            // Counts flush attempts including the one that finishes, so a flush that completes on
            // the first ready event yields 1.
            private int flushes = 1;

            @Override
            public void execute(DirectByteBufferPool pool) {
                try {
                    if (nonBlockingFlush(pool)) {
                        result.complete(flushes);
                    }
                    else {
                        // Wait for the channel to become ready again
                        ++flushes;
                        onReadyToWrite(multiplexerExecutor, this);
                    }
                }
                catch (IOException e) {
                    result.completeExceptionally(e);
                }
            }
        });

        return result;
    }

    public final InetSocketAddress getLocalAddress() {
        final int port = socketChannel.socket().getLocalPort();
        // getLocalPort returns -1 for an unbound socket.
        if (port == -1) {
            return null;
        }
        return new InetSocketAddress(socketChannel.socket().getLocalAddress(), port);
    }

    /**
     * The new channel shares the socket but has its own pending buffer and state flags. Its
     * getRemoteAddress reports the proxied address.
     */
    public final NetworkChannel getProxiedChannel(InetSocketAddress proxiedRemoteAddress) {
        return new NetworkChannel(socketChannel, networkContext, proxiedRemoteAddress);
    }

    @Override
    public final InetSocketAddress getRemoteAddress() {
        final InetSocketAddress proxiedRemote = proxiedRemoteAddress;
        if (proxiedRemote != null) {
            return proxiedRemote;
        }
        return getDirectRemoteAddress();
    }

    public final SocketChannel getSocketChannel() {
        return socketChannel;
    }

    protected boolean hasRemainingOutputData() {
        return remainingBuffer != null;
    }

    public final boolean isInputShutdown() {
        return inputClosed;
    }

    public boolean isOpen() {
        return !closed;
    }

    public boolean isOutputShutdown() {
        return outboundClosed > 0;
    }

    @MultiplexerOnly
    public final boolean markOutboundClosed() {
        // We can close it only once
        return OUTBOUND_STATE_UPDATER.compareAndSet(this, 0, 1);
    }

    /**
     * Protected accessor to the {@link NetworkContext} provided during construction
     *
     * @return  the passed NetworkContext context
     */
    protected final NetworkContext networkContext() {
        return networkContext;
    }

    /**
     * Retry the write of any remaining buffer to the channel.
     *
     * @param pool
     *            the pool to release the buffer to
     * @return true if all data is written, otherwise false
     * @throws IOException
     *            if the write fails
     */
    @MultiplexerOnly
    protected boolean nonBlockingFlush(DirectByteBufferPool pool) throws IOException {
        // If there is any remaining buffer to write out, retry it now
        // The ownership of the remaining buffer needs to be retained unless
        // we've either fully flushed it, or it results in an IOException.
        ByteBuffer buffer;
        // Take ownership of the pending buffer by swapping the field to null. A concurrent
        // releaseRemainingBuffer then cannot release the same buffer. From here this method must
        // either release the buffer or hand it back through setRemainingBuffer.
        do {
            buffer = remainingBuffer;
            if (buffer == null) {
                return true;
            }
        }
        while (!casRemainingBuffer(buffer, null));

        int written;
        try {
            written = writeBuffer(buffer);
        }
        catch (IOException e) {
            // couldn't write the data, release the buffer and give up.
            pool.release(buffer);
            throw e;
        }

        // There are two scenarios here:
        // 1) We wrote all the data so release this buffer.
        // 2) We wrote some data. Keep a reference to the buffer somewhere for a later retry.
        //
        // In each cases we've consumed the CAS value.
        if (buffer.hasRemaining()) {
            LOG.trace("Retry resulted in '{}' bytes being written, remaining buffer '{}'", written, buffer);
            setRemainingBuffer(buffer, pool);
            // need more retries later!
            return false;
        }
        else {
            LOG.trace("Retry resulted in '{}' bytes being written, DONE", written);
            pool.release(buffer);
            return true;
        }
    }

    @Override
    @MultiplexerOnly
    public CompletableFuture<Integer> nonBlockingWrite(
            ByteBuffer buffer,
            DirectByteBufferPool pool,
            MultiplexerExecutor multiplexerExecutor) {
        try {
            // A write that completes at once yields 0. Otherwise the future yields the number of
            // flush attempts taken on later write-ready events.
            if (nonBlockingWriteImmediate(buffer, pool)) {
                return COMPLETED_FUTURE_0;
            }

            return flushWhenWriteReady(multiplexerExecutor);
        }
        catch (IOException e) {
            final CompletableFuture<Integer> result = new CompletableFuture<>();
            result.completeExceptionally(e);
            return result;
        }
    }

    @Override
    @MultiplexerOnly
    public boolean nonBlockingWriteImmediate(ByteBuffer buffer, DirectByteBufferPool pool) throws IOException {
        // Only one partial write may be pending at a time. This unchecked exception leaves the
        // passed buffer unreleased, and nonBlockingWrite does not catch it.
        if (remainingBuffer != null) {
            throw new IllegalStateException("previous write has not completed; remaining buffer=" + remainingBuffer);
        }

        // Try to write out the entire buffer
        int written;
        // Ownership of the buffer: released on IOException or on a full write; on a partial write
        // it moves to remainingBuffer. Callers must not reuse it afterwards.
        try {
            written = writeBuffer(buffer);
        }
        catch (IOException e) {
            // couldn't write the data, release the buffer and give up.
            pool.release(buffer);
            throw e;
        }

        if (buffer.hasRemaining()) {
            LOG.trace("Partial write of '{}' bytes, remaining buffer '{}'", written, buffer);
            setRemainingBuffer(buffer, pool);
            return false;
        }
        else {
            pool.release(buffer);
            return true;
        }
    }

    @Override
    public int read(ByteBuffer buffer) throws IOException {
        try {
            final int numRead = socketChannel.read(buffer);
            // Statistics count only bytes actually read. End of stream (-1) and empty reads (0)
            // are not counted.
            if (numRead > 0) {
                networkContext.getNetworkStatistics().updateNetworkInbound(numRead);
            }
            return numRead;
        }
        catch (ClosedChannelException cce) {
            // A channel closed by another thread is reported as end of stream rather than as an
            // error.
            return -1;
        }
    }

    @Override
    public final void registerForRead() {
        networkContext.getSelector().registerForRead(socketChannel);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder(128);

        sb.append(getClass().getSimpleName());
        sb.append('@').append(hexHashCode());

        sb.append('[');
        if (socketChannel.isConnected()) {
            sb.append("connected");
        }
        else {
            sb.append("disconnected");
        }
        sb.append(" local=").append(getLocalAddress());

        final InetSocketAddress directRemote = getDirectRemoteAddress();
        if (proxiedRemoteAddress != null) {
            sb.append(" remote=").append(proxiedRemoteAddress);
            sb.append(" proxied via ").append(directRemote);
        }
        else {
            sb.append(" remote=").append(directRemote);
        }

        return sb.toString();
    }

    @Override
    public int write(ByteBuffer buffer, long timeoutMillis) throws IOException {
        // Returns the size requested, not the bytes written by the first attempt. A flush that
        // times out throws instead.
        final int sending = buffer.remaining();

        // First try to write the whole buffer
        writeBuffer(buffer);

        if (buffer.hasRemaining()) {
            flushBuffer(buffer, timeoutMillis);
        }

        return sending;
    }

    private NetworkChannel(SocketChannel socketChannel,
                          NetworkContext context,
                          InetSocketAddress proxiedRemoteAddress) {

        this.socketChannel = socketChannel;
        networkContext = context;
        this.proxiedRemoteAddress = proxiedRemoteAddress;

        // A closed socket counts as closed for both input and output, whatever the shutdown flags
        // say.
        closed = !socketChannel.isOpen();
        OUTBOUND_STATE_UPDATER.set(this,
            closed || socketChannel.socket().isOutputShutdown() ? 1 : 0);

        inputClosed = closed || socketChannel.socket().isInputShutdown();
    }

    protected NetworkChannel(NetworkChannel channel) {
        this(channel.socketChannel, channel.networkContext, channel.proxiedRemoteAddress);
    }
}
