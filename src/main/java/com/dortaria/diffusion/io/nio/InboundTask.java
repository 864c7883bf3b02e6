/*
 * Reads bytes from a network channel into a pooled buffer on the inbound thread pool and passes
 * them to the current ReadChannelHandler. The ReadControl action the handler returns decides
 * whether to read again, keep partial data, switch handler or wait on a resume future. Between
 * runs, the buffer is parked in the remainder field, which also holds two sentinels. PROCESSING
 * means a run owns the buffer, and CLOSING means close happened during that run. reserveBuffer,
 * storeOrRelease and close race only through atomic operations on that field. readRequired false
 * tells the next run to process the parked bytes before reading.
 */
package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.android.InterruptedByTimeoutException;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.util.concurrent.threads.ExecutionPool;
import com.dortaria.diffusion.utils.ConfigurationUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.slf4j.Logger;

@SuppressWarnings("PMD.AccessorMethodGeneration")
public final class InboundTask implements Runnable {
    private static final Logger LOG = I18nLogger.getLogger(InboundTask.class);

    /**
     * Sentinels compared only by identity; their contents are never used.
     */
    private static final ByteBuffer PROCESSING = ByteBuffer.allocate(0); // NOPMD
    private static final ByteBuffer CLOSING = ByteBuffer.allocate(0); // NOPMD

    private static final AtomicReferenceFieldUpdater<InboundTask, ByteBuffer> REMAINDER =
        AtomicReferenceFieldUpdater.newUpdater(InboundTask.class, ByteBuffer.class, "remainder"); // NOPMD

    private final ExecutionPool inboundThreadPool;
    private final int bufferCapacity;

    /**
     * Volatile because handler switches happen on pool threads while close and onConnectionTimeout
     * read it from others.
     */
    private volatile ReadChannelHandler handler;
    private volatile ByteBuffer remainder;
    private volatile boolean readRequired;

    public InboundTask(
        final ExecutionPool inboundThreadPool,
        final int bufferCapacity,
        final ReadChannelHandler handler) {

        this(inboundThreadPool, bufferCapacity, handler, null);
    }

    /**
     * On success, reading is re-enabled for the current handler's channel; a failed or cancelled
     * resume closes the task.
     */
    private void handleSuspendCompleteResume(final Object result, final Throwable throwable) {
        if (throwable == null) {
            handler.getChannel()
                .registerForRead();
        }
        else {
            LOG.trace("'{}' handleSuspendComplete cancelled", this);
            close();
        }
    }

    /**
     * Any result that is not a handler, including null from a failed future, closes the task.
     * Otherwise the swap is followed by a new run on the new handler's affinity key, which picks
     * up the stored remainder without reading.
     */
    private void handleSwitchHandlerResume(final Object result, final Throwable throwable) {
        if (result instanceof ReadChannelHandler) {
            final ReadChannelHandler nextHandler = (ReadChannelHandler) result;
            LOG.trace("'{}' handleSuspendedSwitchHandler resumed, next handler={}, remainder={}", this, result,
                remainder);
            handler = nextHandler;
            schedule(nextHandler.inboundThreadAffinityKey());
        }
        else {
            LOG.trace("'{}' handleSuspendedSwitchHandler cancelled", this);
            close();
        }
    }

    private void closeIfOpen(final NetworkChannel channel, final IOException exception) {
        if (channel.isOpen()) {
            handler.closeTaskOnError(exception);
            LOG.trace("'{}' closed", this, exception);
        }
    }

    /**
     * Fallback for actions not handled by name; returning null ends the run loop.
     */
    private NetworkChannel handleClose(NetworkChannel channel, final ByteBuffer buffer) {
        closeIfOpen(channel);
        release(buffer, channel);
        return null;
    }

    /**
     * Bytes the handler left unconsumed are discarded with the buffer and only logged.
     */
    private NetworkChannel handleComplete(final ByteBuffer buffer, NetworkChannel channel) {
        warnIfRemaining(buffer);
        release(buffer, channel);
        channel.registerForRead();
        return null;
    }

    /**
     * Returns a channel only to continue the loop in this run, which happens for a same-affinity
     * handler switch; every other outcome returns null. With input already shut down, the buffer
     * is dropped and reading is not re-enabled.
     */
    private NetworkChannel handleInput(final ByteBuffer buffer, NetworkChannel channel) {
        if (channel.isInputShutdown()) {
            release(buffer, channel);
            return null;
        }

        final ReadControlSource.ReadControl action;
        try {
            action = handler.handleInput(buffer);
        }
        catch (final IOException e) {
            closeIfOpen(channel, e);
            release(buffer, channel);
            return null;
        }
        catch (final Throwable t) {
            LOG.error("IO_NIO_UNABLE_TO_PROCESS_READ", this, t);
            channel.close();
            release(buffer, channel);
            return null;
        }

        LOG.trace("'{}' returned {}, buffer={}", this, action, buffer);

        switch (action.getAction()) {
        case SWITCH_HANDLER:
            return handleSwitchHandler(buffer, action, channel);
        case SUSPENDED_SWITCH_HANDLER:
            return handleSuspendedSwitchHandler(buffer, action, channel);
        case PARTIAL:
            return handlePartial(buffer, channel);
        case COMPLETE:
            return handleComplete(buffer, channel);
        case SUSPENDED_COMPLETE:
            return handleSuspendComplete(buffer, action, channel);
        default:
            return handleClose(channel, buffer);
        }
    }

    private NetworkChannel handlePartial(final ByteBuffer buffer, NetworkChannel channel) {
        // PARTIAL expects the kept bytes at the start of the buffer, ending at position. If too
        // little room is left, the buffer is doubled. For example, capacity 1024, position 1000
        // and a minimum of 64 gives 24 <= 64, so 1000 bytes are copied into a 2048 buffer. With
        // position 500 instead, the limit is reset to 1024 and the next read appends after byte
        // 500.
        if (buffer.capacity() - buffer.position() <= channel.minimumReadBufferSize()) {
            final int biggerSize = buffer.capacity() * 2;
            if (LOG.isWarnEnabled()) {
                LOG.warn(
                    "IO_NIO_MESSAGE_EXCEED_INPUT_BUFFER",
                    ConfigurationUtils.byteNumberToSizeConverter(biggerSize),
                    channel);
            }

            final ByteBuffer biggerBuffer = channel.bufferForReading(biggerSize);
            ((Buffer) buffer).flip();
            biggerBuffer.put(buffer);
            channel.directBufferPool()
                .release(buffer);

            storeOrRelease(biggerBuffer, channel);
        }
        else {
            ((Buffer) buffer).limit(buffer.capacity());
            storeOrRelease(buffer, channel);
        }

        channel.registerForRead();
        return null;
    }

    /**
     * The buffer is released now, and reading resumes only when the resume future completes
     * successfully.
     */
    private NetworkChannel handleSuspendComplete(
        final ByteBuffer buffer,
        final ReadControlSource.ReadControl action,
        NetworkChannel channel) {
        warnIfRemaining(buffer);
        release(buffer, channel);
        action.resumeAction()
            .whenComplete(this::handleSuspendCompleteResume);
        return null;
    }

    /**
     * Handle a suspended switch of handler.
     */
    private NetworkChannel handleSuspendedSwitchHandler(
        final ByteBuffer buffer,
        final ReadControlSource.ReadControl action,
        NetworkChannel channel) {
        // Leftover bytes are parked and readRequired is cleared, so the run after the resume feeds
        // them to the new handler before reading.
        if (buffer.hasRemaining()) {
            storeOrRelease(buffer, channel);
            // Process the stored remainder before reading again
            readRequired = false;
        }
        else {
            release(buffer, channel);
        }
        action.resumeAction()
            .whenComplete(this::handleSwitchHandlerResume);
        return null;
    }

    /**
     * Affinity keys are compared by identity. If they differ, the buffer is parked and a new run
     * is scheduled on the new key's thread. If they match, returning the channel makes handleInput
     * run again at once with the same buffer and no read.
     */
    private NetworkChannel handleSwitchHandler(
        final ByteBuffer buffer,
        final ReadControlSource.ReadControl action,
        NetworkChannel channel) {
        final ReadChannelHandler nextHandler = action.getNextHandler();

        LOG.trace("nextHandler={}", nextHandler);

        final Object affinityKey = handler.inboundThreadAffinityKey();
        handler = nextHandler;
        Object nextAffinityKey = nextHandler.inboundThreadAffinityKey();
        if (nextAffinityKey != affinityKey) {
            // Reschedule on the next handler's thread, keeping the buffer
            // as remainder to be processed there.
            readRequired = false;
            storeOrRelease(buffer, channel);
            schedule(nextAffinityKey);
            return null;
        }
        else {
            return nextHandler.getChannel();
        }
    }

    /**
     * Also nulls remainder, which clears a PROCESSING or CLOSING mark as well, so a later run
     * allocates a fresh buffer.
     */
    private void release(final ByteBuffer buffer, NetworkChannel channel) {
        channel.directBufferPool()
            .release(buffer);
        remainder = null;
    }

    /**
     * Marks the task as in use and returns the parked buffer, a new one of bufferCapacity if none
     * was parked, or null if close has marked it CLOSING.
     */
    private ByteBuffer reserveBuffer(NetworkChannel channel) {
        // reserve buffer
        final ByteBuffer previous = REMAINDER.getAndSet(this, PROCESSING);
        if (previous == CLOSING) {
            // The task was closed; keep the mark and hand out no buffer
            remainder = CLOSING;
            return null;
        }
        else if (previous == null) {
            return channel.bufferForReading(bufferCapacity);
        }
        else {
            return previous;
        }
    }

    private void storeOrRelease(final ByteBuffer buffer, NetworkChannel channel) {
        // release buffer or give remainder back
        if (!REMAINDER.compareAndSet(this, PROCESSING, buffer)) {
            channel.directBufferPool()
                .release(buffer);
        }
    }

    private void warnIfRemaining(final ByteBuffer buffer) {
        if (buffer.hasRemaining()) {
            LOG.debug("{}: {} left unprocessed bytes in buffer {}", this, handler, buffer);
        }
    }

    /**
     * A non-null remainder is processed first, without reading, because readRequired starts false.
     */
    InboundTask(
        final ExecutionPool inboundThreadPool,
        final int bufferCapacity,
        final ReadChannelHandler handler,
        final ByteBuffer remainder) {

        this.inboundThreadPool = inboundThreadPool;
        this.bufferCapacity = bufferCapacity;
        this.handler = handler;
        this.remainder = remainder;
        readRequired = remainder == null;
    }

    private void schedule(final Object inboundThreadAffinityKey) {
        inboundThreadPool.execute(inboundThreadAffinityKey, this);
    }

    void close() {
        close(null);
    }

    /**
     * The handler is notified only while its channel is open. The loop then settles the parked
     * buffer: nothing to do for null or CLOSING; PROCESSING becomes CLOSING so the owning run
     * releases its buffer; a parked buffer is taken and released. A lost compare-and-set retries
     * with the new value.
     */
    void close(final IOException exception) {
        final ReadChannelHandler currentHandler = handler;
        if (currentHandler.getChannel().isOpen()) {
            if (exception != null) {
                currentHandler.closeTaskOnError(exception);
            }
            else {
                currentHandler.closeTask();
            }
            LOG.trace("'{}' closed'", this);
        }

        for (;;) {
            final ByteBuffer orphan = remainder;
            if (orphan == null || orphan == CLOSING) {
                break;
            }
            else if (orphan == PROCESSING) {
                // Provoke run to clear it up
                if (REMAINDER.compareAndSet(this, orphan, CLOSING)) {
                    break;
                }
            }
            else if (REMAINDER.compareAndSet(this, orphan, null)) {
                release(orphan, currentHandler.getChannel());
                break;
            }
        }
    }

    /**
     * Only connection handlers time out; once the task has switched to another handler kind, the
     * timeout is ignored.
     */
    public void onConnectionTimeout() {
        final ReadChannelHandler currentHandler = handler;
        if (currentHandler.isConnectionHandler()) {
            if (currentHandler.getChannel()
                .isOpen()) {
                close(new InterruptedByTimeoutException());
            }
        }
    }

    @Override
    public void run() {
        // The handler is read once so a concurrent switch cannot mix two handlers within this run.
        final ReadChannelHandler currentHandler = handler;
        NetworkChannel channel = currentHandler.getChannel();
        final ByteBuffer buffer = reserveBuffer(channel);
        // A null buffer means the task was closed, so the run ends without touching the channel.
        if (buffer == null) {
            return;
        }

        final boolean wasReadRequired = readRequired;
        // in case run loop executes again.
        readRequired = true;

        LOG.trace("'{}' entered, buffer={}, readRequired={}, channel={}", this, buffer, wasReadRequired, channel);

        if (wasReadRequired) {
            // put data in buffer
            final int n;
            try {
                n = channel.read(buffer);
            }
            catch (final IOException e) {
                closeIfOpen(channel, e);
                release(buffer, channel);
                return;
            }
            catch (final Throwable t) {
                LOG.error("IO_NIO_UNABLE_TO_PROCESS_READ", this, t);
                channel.close();
                release(buffer, channel);
                return;
            }

            // End of stream: the handler sees EOF, then the task closes normally if the channel is
            // still open.
            if (n == -1) {
                currentHandler.handleEOF();
                closeIfOpen(channel);
                release(buffer, channel);
                return;
            }

            if (n == 0) {
                LOG.trace("'{}' read no bytes {}", this, buffer);

                // An empty buffer is returned to the pool; a buffer holding earlier partial data
                // is parked so the next read appends to it.
                if (buffer.position() == 0) {
                    release(buffer, channel);
                }
                else {
                    storeOrRelease(buffer, channel);
                }

                channel.registerForRead();
                return;
            }

            LOG.trace("'{}' after read {}", this, buffer);

            ((Buffer) buffer).flip();
        }

        // Handle input until a handler ends the loop
        do {
            channel = handleInput(buffer, channel);
        }
        while (channel != null);
    }

    void schedule() {
        schedule(handler.inboundThreadAffinityKey());
    }

    @Override
    public String toString() {
        return String.format("%s@%x %s", InboundTask.class.getSimpleName(), hashCode(), handler);
    }

    /**
     * Same as the other overload, but it closes normally rather than with an error.
     */
    private void closeIfOpen(final NetworkChannel channel) {
        if (channel.isOpen()) {
            handler.closeTask();
            LOG.trace("'{}' closed", this);
        }
    }
}
