/*
 * Sends outbound messages over a non-blocking network channel and tracks output through one atomic
 * state: ready to send, busy or closed. The multiplexer calls sendMessages, which marks the
 * channel busy and polls one message from the feeder. It then hands that message to the subclass's
 * doSendMessages. Subclass code writes buffers through writeBuffer, which either completes at once
 * or waits for the channel to become writable. The outcome goes to the listener, and the channel
 * then either closes its outbound side on ABORT or calls writeBufferComplete. close and
 * onCloseCompleted both pass through setClosed, so only the first of them notifies the listener,
 * after which the listener is reset to NULL_LISTENER.
 */
package com.dortaria.diffusion.messagechannel;

import com.dortaria.diffusion.comms.connection.ConnectionInfo;
import com.dortaria.diffusion.io.nio.MultiplexerExecutor;
import com.dortaria.diffusion.io.nio.NonBlockingWritableNetworkChannel;
import com.dortaria.diffusion.io.nio.ReadableNetworkChannel;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.message.MessageChannel;
import com.dortaria.diffusion.message.MessageChannelClosedReason;
import com.dortaria.diffusion.message.MessageChannelFeeder;
import com.dortaria.diffusion.message.MessageChannelListener;
import com.dortaria.diffusion.message.MessageChannelListener.SendResult;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.threads.InboundThreadOnly;
import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.time.SystemTime;
import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import java8.util.function.Consumer;

import org.slf4j.Logger;

/**
 * Base message channel that writes outbound messages to a non-blocking network channel.
 *
 */
public abstract class MessageChannelImpl implements MessageChannel {

    /**
     * Values held in outputState; only the updater and the plain volatile field touch them, so
     * every transition is a single atomic step.
     */
    private static final int BUSY = 1;
    private static final int CLOSED = 2;
    private static final int READY_TO_SEND = 0;
    private static final Logger LOG = I18nLogger.getLogger(MessageChannelImpl.class);
    /**
     * Threshold in milliseconds, read from a system property with a default of 2000, above which a
     * completed send is logged as a warning rather than at trace level.
     */
    private static final long MESSAGE_SEND_DELAY_WARN = Long.getLong("diffusion.message.send_delay_warning_ms", 2000L);
    private static final MessageChannelListener NULL_LISTENER = new MessageChannelListener.NullMessageChannelListener() {

        @Override
        public String toString() {
            return "NULL_LISTENER";
        }
    };
    /**
     * The reflective updater needs outputState to be a volatile int field with exactly this name;
     * renaming the field breaks class initialisation.
     */
    private static final AtomicIntegerFieldUpdater<MessageChannelImpl> OUTPUT_STATE_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(MessageChannelImpl.class, "outputState");
    /**
     * Written by onCloseOutbound and consumed by onCloseCompleted, so the reason recorded when the
     * outbound side closed is reported in place of the later one.
     */
    private volatile Consumer<MessageChannelListener> closeNotifier;
    private volatile int outputState = READY_TO_SEND;
    private volatile MessageChannelListener listener = NULL_LISTENER;
    private final ConnectionInfo connectionInfo;
    private final int outputBufferSize;
    private final MessageChannelMultiplexerClient multiplexerClient;

    /**
     * @param connectionInfo info about the connection itself
     * @param outputBufferSize size of the output buffer
     * @param multiplexerClient the client associated with this channel
     * @param listener the listener to use
     */
    protected MessageChannelImpl(ConnectionInfo connectionInfo, int outputBufferSize,
            MessageChannelMultiplexerClient multiplexerClient, MessageChannelListener listener) {
        this.connectionInfo = connectionInfo;
        this.outputBufferSize = outputBufferSize;
        this.multiplexerClient = multiplexerClient;
        this.listener = listener;
    }

    /**
     * Runs on the multiplexer thread, because closeInbound only queues it there.
     */
    private void closeInboundNow(ReadableNetworkChannel channel, Runnable onCompletion, MultiplexerState state) {
        channel.nonBlockingCloseInbound(multiplexerClient, onCompletion);
    }

    /**
     * Called whether the outbound close succeeded or failed; the exception, if any, is passed on
     * so the later close notification carries it.
     */
    private void onCloseOutboundComplete(MessageChannelClosedReason closedReason, Integer ok, Throwable exception) {
        onCloseOutbound(closedReason, exception);
    }

    /**
     * Completion of a deferred flush: an error closes the whole channel with WRITE_ERROR. Success
     * follows the same path as an immediate write and also checks for a slow send, which the
     * immediate path does not.
     */
    private void onFlushComplete(MultiplexerState state,
            SendResult sendResult,
            int numValues,
            int numMessages,
            int bufferRemaining,
            long feedCompleted,
            MultiplexerExecutor executor,
            MessageChannelFeeder feeder,
            Integer flushed,
            Throwable ex) {
        if (ex != null) {
            close(MessageChannelClosedReason.WRITE_ERROR, ex);
        }
        else {
            onWriteComplete(state,
                sendResult,
                numValues,
                numMessages,
                bufferRemaining,
                feedCompleted,
                executor);
            logDelayedWrite(feeder, numValues, bufferRemaining, feedCompleted);
        }
    }

    /**
     * Completion of writeResponse: success releases the busy state set before the write, failure
     * closes the channel.
     */
    private void onResponseWritten(Integer ok, Throwable ex) {
        if (ex != null) {
            close(MessageChannelClosedReason.WRITE_ERROR, ex);
        }
        else {
            setReadyToSend();
        }
    }

    private static void logDelayedWrite(MessageChannelFeeder feeder,
            int numMessages,
            int bufferRemaining,
            long feedCompleted) {
        // Returns early so the clock is not read when neither log level would print anything.
        if (!LOG.isWarnEnabled() && !LOG.isTraceEnabled()) {
            return;
        }

        // Example: feedCompleted at 1000 and now at 3500 gives a delay of 2500, which exceeds the
        // 2000 default and logs a warning; a delay of 1500 goes to trace.
        final long sendDelay = SystemTime.currentTimeMillis() - feedCompleted;
        if (sendDelay > MESSAGE_SEND_DELAY_WARN && LOG.isWarnEnabled()) {
            LOG.warn("MESSAGE_CHANNEL_SEND_DELAY", numMessages, bufferRemaining, feeder, sendDelay);
        }
        else {
            LOG.trace("MESSAGE_CHANNEL_SEND_DELAY", numMessages, bufferRemaining, feeder, sendDelay);
        }
    }

    @MultiplexerOnly
    private void onWriteComplete(MultiplexerState multiplexerState,
            SendResult r,
            int numValues,
            int numMessages,
            int bufferRemaining,
            long feedCompleted,
            MultiplexerExecutor executor) {

        listener.messageSendComplete(multiplexerState,
            r,
            numValues,
            numMessages,
            bufferRemaining,
            feedCompleted);

        // ABORT from the listener closes only the outbound side, using the multiplexer state's
        // buffer pool; any other result lets the subclass finish the write.
        if (r == SendResult.ABORT) {
            closeOutbound(MessageChannelClosedReason.LOCAL_CLOSE_REQUESTED, executor, multiplexerState
                .getDirectByteBufferPool());
        }
        else {
            writeBufferComplete();
        }
    }

    /**
     * Removes the head of the feeder, which is the message just returned by peekMessage, so it is
     * not sent twice.
     */
    protected static void removePolled(MessageChannelFeeder feeder, InternalMessage messagePeeked) {
        feeder.pollMessage();
    }

    private boolean setClosed() {
        // getAndSet returns the previous state, so only the first caller to move the channel to
        // CLOSED gets true; later callers get false.
        boolean modified = OUTPUT_STATE_UPDATER.getAndSet(this, CLOSED) != CLOSED;
        if (LOG.isTraceEnabled()) {
            LOG.trace("{}: setClosed -> {}", this, modified);
        }
        return modified;
    }

    /**
     * Shuts down the channel and use the passed error reason in the callback.
     *
     * @param reason The reason for the channel close
     */
    @Override
    public final void close(MessageChannelClosedReason reason, Throwable closeException) {
        LOG.trace("{}: close({})", this, reason, closeException);

        // Order matters: connections close before the listener hears of it, and the listener is
        // dropped last, so it is notified at most once.
        if (setClosed()) {
            forceCloseConnections();
            listener.messageChannelClosed(reason, closeException);
            removeListener();
        }
    }

    /**
     * @param channelToClose the network channel to shutdown.
     * @param callback called when closed.
     */
    @InboundThreadOnly
    protected final void closeInbound(ReadableNetworkChannel channelToClose, Runnable callback) {
        LOG.trace("{}: closeInbound({})", this, channelToClose);
        // close from the multiplexer thread
        multiplexerClient.enqueueEvent(
            (state) -> closeInboundNow(channelToClose, callback, state));
    }

    @Override
    @MultiplexerOnly
    public void closeOutbound(MessageChannelClosedReason closedReason, MultiplexerExecutor executor,
            DirectByteBufferPool bufferPool) {
        // Completion only records a close notifier; it does not change outputState.
        getChannel().nonBlockingCloseOutbound(bufferPool, executor).whenComplete(
            (ok, exception) -> onCloseOutboundComplete(closedReason, ok, exception));
    }

    /** Force connections to close. Called in {@link #close(com.dortaria.diffusion.message
     * .MessageChannelClosedReason, Throwable)}. */
    protected void forceCloseConnections() {
        getChannel().close();
    }

    @Override
    public final ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    /**
     * The active listener. This may be the {@link #NULL_LISTENER} as a dummy listener if there is no active listener.
     *
     * @return the active listener.
     */
    protected final MessageChannelListener getListener() {
        return listener;
    }

    protected final MessageChannelMultiplexerClient getMultiplexerClient() {
        return multiplexerClient;
    }

    @MultiplexerOnly
    protected final int getOutputBufferSize() {
        return outputBufferSize;
    }

    @Override
    @MultiplexerOnly
    public final boolean isOutputOpen() {
        // Both READY_TO_SEND and BUSY count as open.
        return outputState != CLOSED;
    }

    @Override
    public final boolean isSecure() {
        return getChannel().isSecure();
    }

    @Override
    public final void onCloseCompleted(MessageChannelClosedReason reason) {
        if (setClosed()) {
            // The volatile field is read once into a local, so the null check and the call use the
            // same value.
            final Consumer<MessageChannelListener> sendCloseNotification = closeNotifier;
            if (sendCloseNotification != null) {
                sendCloseNotification.accept(listener);
            }
            else {
                listener.messageChannelClosed(reason, null);
            }
            removeListener();
        }
    }

    @Override
    public void onCloseOutbound(MessageChannelClosedReason closedReason, Throwable exception) {
        LOG.trace("'{}': onCloseOutbound({})", this, closedReason, exception);
        closeNotifier = (listener) -> listener.messageChannelClosed(closedReason, exception);
    }

    protected final String outputStateToString() {

        switch (outputState) {
            case READY_TO_SEND:
                return "READY_TO_SEND";
            case BUSY:
                return "BUSY";
            default:
                // Covers CLOSED and any value outside the three known states.
                return "CLOSED";
        }
    }

    @Override
    @MultiplexerOnly
    public boolean prepareToSend() {
        // False while a write is in flight (BUSY) or after close.
        return outputState == READY_TO_SEND;
    }

    @Override
    public final void removeListener() {
        listener = NULL_LISTENER;
    }

    @Override
    public void requestLocalClose() {
        close(MessageChannelClosedReason.LOCAL_CLOSE_REQUESTED, null);
    }

    @Override
    @MultiplexerOnly
    public final void sendMessages(MultiplexerState state,
            MessageChannelFeeder feeder,
            long feedCompleted,
            MultiplexerExecutor executor) {

        // If the channel is already closed, the compare-and-set fails and the state stays CLOSED;
        // sending still proceeds on this call.
        setBusy();

        final InternalMessage messagePeeked = feeder.peekMessage();
        // An empty feeder still calls writeBufferComplete, so the subclass sees the same
        // completion step as after a real write.
        if (messagePeeked == null) {
            LOG.trace("Nothing to write");
            writeBufferComplete();
            return;
        }

        removePolled(feeder, messagePeeked);

        doSendMessages(state, messagePeeked, feeder, feedCompleted, executor);
    }

    /**
     * Set the channel's busy status
     * <P>
     * The channel becomes "busy" when process of sending messages has begun and is set as ready to send after the
     * current message has been completely sent. Only the Multiplexer Thread can set the sender busy or
     * ready to send.
     *
     */
    @MultiplexerOnly
    protected final void setBusy() {
        // Moves only READY_TO_SEND to BUSY; from BUSY or CLOSED nothing changes and modified is
        // false.
        boolean modified = OUTPUT_STATE_UPDATER.compareAndSet(this, READY_TO_SEND, BUSY);
        if (LOG.isTraceEnabled()) {
            LOG.trace("{}: setBusy -> {}", this, modified);
        }
    }

    @Override
    public void setListener(MessageChannelListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the sender as ready to send if it is currently busy.
     * <P>
     * The channel becomes "busy" when process of sending messages has begun and is set as ready to send after the
     * current message has been completely sent. Only the Multiplexer Thread can set the sender busy or
     * ready to send.
     */
    @MultiplexerOnly
    protected final void setReadyToSend() {
        // Moves only BUSY to READY_TO_SEND, so a closed channel is never reopened by a late write
        // completion.
        boolean modified = OUTPUT_STATE_UPDATER.compareAndSet(this, BUSY, READY_TO_SEND);
        if (LOG.isTraceEnabled()) {
            LOG.trace("{}: setReadyToSend -> {}", this, modified);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + outputStateToString() + "]:" + getChannel();
    }

    @MultiplexerOnly
    protected final void writeBuffer(MultiplexerState state,
            ByteBuffer buffer,
            MessageChannelFeeder feeder,
            SendResult r,
            int valuesSize,
            int size,
            long feedCompleted,
            MultiplexerExecutor executor) {
        NonBlockingWritableNetworkChannel channel = getChannel();
        writeBufferToChannel(channel, state, buffer, feeder, r, valuesSize, size, feedCompleted, executor);
    }

    @MultiplexerOnly
    protected final void writeBufferToChannel(NonBlockingWritableNetworkChannel channel,
            MultiplexerState state,
            ByteBuffer buffer,
            MessageChannelFeeder feeder,
            SendResult sendResult,
            int numValues,
            int numMessages,
            long feedCompleted,
            MultiplexerExecutor executor) {
        // Taken before the write, since writing advances the buffer's position; this is the byte
        // count reported to the listener.
        final int sizeWritten = buffer.remaining();
        try {
            // True means the whole buffer went out now. False leaves the remainder pending, and
            // completion arrives later through onFlushComplete on the given executor.
            if (channel.nonBlockingWriteImmediate(buffer, state.getDirectByteBufferPool())) {
                onWriteComplete(state,
                    sendResult,
                    numValues,
                    numMessages,
                    sizeWritten,
                    feedCompleted,
                    executor);
            }
            else {
                channel.flushWhenWriteReady(executor).whenComplete((ok, ex) -> onFlushComplete(state,
                    sendResult,
                    numValues,
                    numMessages,
                    sizeWritten,
                    feedCompleted,
                    executor,
                    feeder,
                    ok,
                    ex));
            }
        }
        catch (IOException e) {
            // A synchronous write failure closes the channel, and the listener gets no
            // send-complete callback for this buffer.
            close(MessageChannelClosedReason.WRITE_ERROR, e);
        }
    }

    @Override
    @MultiplexerOnly
    public void writeResponse(ByteBuffer buffer, DirectByteBufferPool directByteBufferPool, MultiplexerExecutor
            executor) {
        // The channel stays busy until the write completes, and onResponseWritten then restores it
        // or closes it.
        setBusy();
        getChannel().nonBlockingWrite(buffer, directByteBufferPool, executor)
            .whenComplete((ok, exception) -> onResponseWritten(ok, exception));
    }

    /**
     * Receives a message that sendMessages has already removed from the feeder, with the channel
     * marked busy.
     */
    @MultiplexerOnly
    protected abstract void doSendMessages(MultiplexerState state,
            InternalMessage message,
            MessageChannelFeeder feeder,
            long feedCompleted,
            MultiplexerExecutor executor);

    protected abstract NonBlockingWritableNetworkChannel getChannel();

    /**
     * Called after a write finishes with a result other than ABORT, and when sendMessages finds
     * the feeder empty.
     */
    @MultiplexerOnly
    protected abstract void writeBufferComplete();
}
