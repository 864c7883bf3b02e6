/*
 * Wraps a supplied FIFO queue of outbound messages and keeps counters beside it: the current size,
 * the peak size, a sequence number and an estimated total of body bytes. queue() adds the message
 * first and only then reports ACCEPTED or QUEUE_FULL against the configured count and byte limits.
 * poll() removes the head and lowers the counters through queueIsSmaller, while queue() raises
 * them through queueIsLarger and setSize. The multiplexer thread is the single writer. Other
 * threads read only the volatile size and peak fields. The configuration's throttler decides
 * hasAvailableMessages() and peek().
 */
package com.dortaria.diffusion.messagequeue;

import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.queues.throttling.InternalThrottler;
import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.utils.unsafe.UnsafeAccess;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import org.slf4j.Logger;

/**
 * Default message queue implementation.
 * Only {@link #size()} and {@link #getLargestSize()} can be called on background threads.
 * All other method calls must be from the Multiplexer thread.
 *
 * Important: The implementation must be one that guarantees FIFO ordering.
 *
 */
@MultiplexerOnly
public class OutboundMessageQueueImpl implements OutboundMessageQueue {

    private final static Logger LOG = I18nLogger.getLogger(OutboundMessageQueueImpl.class);

    /**
     * Read once at class load, so trace() logs only if trace was already enabled then.
     */
    private static final boolean IS_TRACE_LOGGING = LOG.isTraceEnabled();

    private final static long QUEUE_SIZE_OFFSET;
    private final static AtomicIntegerFieldUpdater<OutboundMessageQueueImpl> LARGEST_QUEUE_SIZE_UPDATER;
    private final static AtomicIntegerFieldUpdater<OutboundMessageQueueImpl> SEQUENCE_UPDATER;

    static {
        try {
            // The field is looked up by name, so renaming queueSize makes class initialisation
            // fail.
            QUEUE_SIZE_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(OutboundMessageQueueImpl.class.getDeclaredField("queueSize"));
        }
        catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        // Both updaters need volatile int fields with exactly these names.
        LARGEST_QUEUE_SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OutboundMessageQueueImpl.class, "largestQueueSize");
        SEQUENCE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OutboundMessageQueueImpl.class, "sequence");
    }

    @MultiplexerOnly
    private long bytesQueued;
    @MultiplexerOnly
    private OutboundQueueConfiguration configuration;
    /**
     * Written only through soCurrentSize. lpQueueSize reads it plainly on the writer thread, and
     * size() reads it as a volatile from other threads.
     */
    private volatile int queueSize;
    private volatile int largestQueueSize = 0;
    private volatile int sequence = 0;
    private volatile int maximumQueueSize = 0;

    private final Queue<InternalMessage> messageQueue;

    /**
     * Constructor.
     */
    public OutboundMessageQueueImpl(OutboundQueueConfiguration configuration, Queue<InternalMessage> messageQueue) {
        this.messageQueue = messageQueue;
        // This sets both configuration and maximumQueueSize. Most methods dereference
        // configuration, so it must run before any of them.
        reconfigure(configuration);
    }

    private void soCurrentSize(final int newQueueSize) {
        // The ordered store is not reordered with earlier writes, so a reader that sees the new
        // size also sees the queue change made before it.
        UnsafeAccess.UNSAFE.putOrderedInt(this, QUEUE_SIZE_OFFSET, newQueueSize);
    }

    private void soLargestSize(final int newLargestSize) {
        LARGEST_QUEUE_SIZE_UPDATER.lazySet(this, newLargestSize);
    }

    private void trace(String action, InternalMessage message) {
        if (IS_TRACE_LOGGING) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("{} {}: {} ({})", this, lpQueueSize(), action, message);
            }
        }
    }

    @Override
    public final void addToSequence(final int newSequence) {
        // Adds the argument to the current value, for example 5 plus 3 gives 8. The read and the
        // write are separate steps, so this relies on there being a single writer.
        setSequence(sequence + newSequence);
    }

    @Override
    public final long bytesQueued() {
        return bytesQueued;
    }

    @Override
    public boolean canDelaySend() {
        return false;
    }

    @Override
    public void clear() {
        messageQueue.clear();
        // Only the size and byte counters are reset. The peak size and the sequence are kept.
        soCurrentSize(0);
        bytesQueued = 0;
    }

    @Override
    public String createSummary() {
        return new StringBuilder(6 * 40)
            .append(this)
            .append(" size=")
            .append(queueSize)
            .append(" peak=")
            .append(largestQueueSize)
            .append(" max=")
            .append(maximumQueueSize)
            .append(" sequence=")
            .append(sequence)
            .append(" bytesQueued=")
            .append(bytesQueued)
            .append(" maxBytesQueued=")
            .append(configuration.getMaximumQueuedBytes())
            .toString();
    }

    @Override
    public final OutboundQueueConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public final int getLargestSize() {
        return largestQueueSize;
    }

    @Override
    public final int getMaximumSize() {
        return maximumQueueSize;
    }

    protected final Queue<InternalMessage> getMessageQueue() {
        return messageQueue;
    }

    @Override
    public final int getSequence() {
        return sequence;
    }

    @Override
    public final InternalThrottler getThrottler() {
        return configuration.getThrottler();
    }

    /**
     * Checks the writer's tracked size rather than the backing queue.
     */
    @Override
    public final boolean hasAvailableMessages() {
        // Returns zero if empty
        return lpQueueSize() != 0 && !configuration.getThrottler().isThrottled();
    }

    @Override
    public final boolean hasCapacityFor(InternalMessage message) {
        final OutboundQueueConfiguration configuration = this.configuration;
        // The count test is strict because it asks about one more message. With a maximum of 1000,
        // a size of 999 passes and a size of 1000 does not.
        return lpQueueSize() < configuration.getMaximumQueueSize() && hasCapacityForBytes(configuration, message.bodySize());
    }

    protected boolean hasCapacityForBytes(final OutboundQueueConfiguration configuration, long messageSize) {
        // With a limit of 100 and 60 bytes queued, a 40-byte body passes and a 41-byte body does
        // not.
        return bytesQueued + messageSize <= configuration.getMaximumQueuedBytes();
    }

    @Override
    public final Iterator<InternalMessage> iterator() {
        return messageQueue.iterator();
    }

    /**
     * @return The queue size observed by the multiplexer thread when the last queue size change was made
     */
    protected final int lpQueueSize() {
        return UnsafeAccess.UNSAFE.getInt(this, QUEUE_SIZE_OFFSET);
    }

    @Override
    public final InternalMessage peek() {
        final InternalMessage message = messageQueue.peek();
        // Returns null both when the queue is empty and when the throttler declines the head. The
        // message stays queued either way.
        if (message != null && configuration.getThrottler().wantsNextMessage(message)) {
            return message;
        }

        return null;
    }

    @Override
    public final InternalMessage poll() {
        int lastQueueSize = lpQueueSize();
        // Emptiness comes from the tracked size. Unlike peek(), poll() does not consult the
        // throttler.
        if (lastQueueSize == 0) {
            return null;
        }

        final InternalMessage ensuingMessage = messageQueue.poll();
        // A tracked size above zero implies that the backing queue returned a message here.
        queueIsSmaller(lastQueueSize - 1, ensuingMessage, ensuingMessage.bodySize());
        return ensuingMessage;
    }

    @Override
    public final QueueResult queue(final InternalMessage message) {
        // The message is stored even when the result below is QUEUE_FULL.
        messageQueue.add(message);
        trace("queued", message);
        final OutboundQueueConfiguration configuration = this.configuration;
        // With a maximum of 1000 and 1000 already queued, qSize is 1001. The result is QUEUE_FULL,
        // yet the size still becomes 1001.
        final int qSize = lpQueueSize() + 1;
        final int messageSize = message.bodySize();
        final QueueResult result = qSize <= configuration.getMaximumQueueSize() && hasCapacityForBytes(configuration, messageSize) ?
            QueueResult.ACCEPTED : QueueResult.QUEUE_FULL;
        queueIsLarger(qSize, message, messageSize);
        return result;
    }

    /**
     * These are protected hooks that subclasses can override. The element argument is unused here.
     */
    protected void queueIsLarger(int lastQueueSize, InternalMessage element, int bodySize) {
        setSize(lastQueueSize, bodySize);
    }

    protected void queueIsSmaller(int lastQueueSize, InternalMessage element, int bodySize) {
        soCurrentSize(lastQueueSize);
        this.bytesQueued -= bodySize;
    }

    @Override
    public final void reconfigure(OutboundQueueConfiguration configuration) {
        this.configuration = configuration;
        // Copied into a volatile field so that getMaximumSize can be read from other threads.
        // Messages already queued are not trimmed.
        maximumQueueSize = configuration.getMaximumQueueSize();
    }

    @Override
    public final void setSequence(int newSequence) {
        SEQUENCE_UPDATER.lazySet(this, newSequence);
    }

    /**
     * Set sizes after a change to the queue size.
     *
     * @param lastQueueSize The queue size observed by the multiplexer thread when the size change was made
     */
    protected final void setSize(int lastQueueSize, long bodySize) {
        // The byte total changes before the ordered size store, so it is updated by the time the
        // new size is published.
        this.bytesQueued += bodySize;
        soCurrentSize(lastQueueSize);

        // Single writer so can ignore races with size()
        if (largestQueueSize < lastQueueSize) {
            soLargestSize(lastQueueSize);
        }
    }

    @Override
    public final int size() {
        // A volatile read, so background threads can call this.
        return queueSize;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "/" + messageQueue.getClass().getSimpleName();
    }
}
