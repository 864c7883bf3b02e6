package com.dortaria.diffusion.messagequeue;

import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.utils.math.DiffusionMath;
import com.dortaria.diffusion.utils.unsafe.UnsafeAccess;

import java.util.Arrays;

import java8.util.function.Consumer;

/**
 * A recovery buffer.
 */
public final class RecoveryBufferImpl implements RecoveryBuffer {

    /**
     * Timestamps are shifted right by this many bits; with 10, 5000 ns becomes 4, so times within
     * the same 1024 ns step share one mark.
     */
    private static final int TIMESTAMP_ROUNDING = Integer.getInteger("diffusion.recoveryqueue.timestamp_rounding", 10);
    private static final long SIZE_OFFSET;

    static {
        try {
            SIZE_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(RecoveryBufferImpl.class.getDeclaredField("size"));
        }
        catch (final NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Messages fill the ring up to tail, and the head is tail minus size.
     */
    private int size;
    private int tail;
    private int timesHead;
    private int timesTail;

    private boolean expectingFlush = false;

    private final InternalMessage[] messages;
    private final long[] times;
    private final int[] indexes;

    /**
     * Constructor.
     *
     * @param maximumSize
     * @param maximumTimes The number of times to remember.
     */
    public RecoveryBufferImpl(int maximumSize, int maximumTimes) {
        // mask() needs power-of-two lengths: with 1024 slots, index 1025 maps to 1 and -1 maps to
        // 1023.
        messages = new InternalMessage[DiffusionMath.findNextPowerOfTwo(maximumSize)];
        final int timesLength = DiffusionMath.findNextPowerOfTwo(maximumTimes);
        times = new long[timesLength];
        indexes = new int[timesLength];
        Arrays.fill(indexes, -1);
    }

    /**
     * @return {@code true} if a flush should be scheduled,
     *      {@code false} if a flush should already be scheduled
     */
    private boolean ensureFlushScheduled() {
        // Returns true only on the first call after a flush cleared the flag, so one flush is
        // scheduled at a time.
        final boolean alreadyExpectingFlush = expectingFlush;
        expectingFlush = true;
        return !alreadyExpectingFlush;
    }

    private int indexMask(int index) {
        return mask(index, times.length);
    }

    private int messagesMask(int index) {
        return mask(index, messages.length);
    }

    /**
     * Removes the first {@code numberToRemove} elements.
     *
     * @param numberToRemove
     */
    private void removeElements(int numberToRemove) {
        // The argument is a ring position, not a count: the slots from head up to it are cleared.
        // With capacity 8, head 5 and position 2, slots 5-7 and 0-1 go, and size drops by 5.
        final int head = messagesMask(tail - size);
        final int capacity = messages.length;

        final int newSize;
        if (head < numberToRemove) {
            Arrays.fill(messages, head, numberToRemove, null);
            newSize = size - (numberToRemove - head);
        }
        else
        if (head > numberToRemove) {
            Arrays.fill(messages, head, capacity, null);
            Arrays.fill(messages, 0, numberToRemove, null);
            newSize = size - (capacity - head) - numberToRemove;
        }
        else {
            // Capacity is exactly what we want to remove, wrapped (and hence) acked.
            Arrays.fill(messages, null);
            newSize = 0;
        }

        soSize(newSize);
    }

    /**
     * @param currentNanos
     * @return A rounded (hence conflated) time.
     */
    private static long roundTimestamp(long currentNanos) {
        return currentNanos >> TIMESTAMP_ROUNDING;
    }

    /**
     * Ordered write of size.
     *
     * @param newSize
     */
    private void soSize(int newSize) {
        UnsafeAccess.UNSAFE.putOrderedInt(this, SIZE_OFFSET, newSize);
    }

    @Override
    public boolean canRecover(int messages) {
        return messages >= 0 && messages <= size;
    }

    @Override
    public void clear() {
        Arrays.fill(messages, null);
        soSize(0);
        Arrays.fill(indexes, -1);
        timesHead = 0;
        timesTail = 0;
    }

    @Override
    public boolean flush(long currentNano) {
        // First time check we need not bother to flush
        if (indexes[timesHead] < 0) {
            expectingFlush = false;
            return false;
        }

        final int head = timesHead;
        final int tail = timesTail;
        final long roundedNanos = roundTimestamp(currentNano);

        // Walks from the newest mark back to the newest one not later than now, then drops the
        // messages before it and the marks up to and including it.
        int p = tail;
        do {
            final int prev = indexMask(p - 1);
            if (times[prev] <= roundedNanos) {
                removeElements(indexes[prev]);
                if (head < p) {
                    Arrays.fill(indexes, head, p, -1);
                }
                else {
                    Arrays.fill(indexes, head, indexes.length, -1);
                    Arrays.fill(indexes, 0, p, -1);
                }
                timesHead = p;
                // Need to check next value for loop issues
                final boolean keepFlushing = indexes[p] >= 0;
                expectingFlush = keepFlushing;
                return keepFlushing;
            }
            if (prev == timesHead) {
                // No more entries worth flushing, but there was one there!
                expectingFlush = true;
                return true;
            }
            p = prev;
        }
        while (true);
    }

    @Override
    public boolean markTime(long currentNano) {
        if (size <= 0) {
            // No need to mark times at this point as messages will be recycled up to this point as normal
            return false;
        }

        final int btHead = timesHead;
        final int btTail = timesTail;

        final int bHead = indexes[btHead];
        final long roundedNano = roundTimestamp(currentNano);

        if (bHead >= 0) {
            final int lst = indexMask(btTail - 1);
            if (indexes[lst] == tail) {
                // Message is the same, so we've moved time
                return ensureFlushScheduled();
            }
            // Same rounded time: the last mark moves forward to the current tail instead of taking
            // a new slot.
            if (times[lst] == roundedNano) {
                indexes[lst] = tail;
                return ensureFlushScheduled();
            }
        }

        timesTail = indexMask(btTail + 1);
        times[btTail] = roundedNano;
        indexes[btTail] = tail;

        // The ring of marks was full and its oldest entry was overwritten, so the messages before
        // that mark are dropped and the head moves to the next oldest.
        if (btHead == btTail && bHead >= 0) {
            removeElements(bHead);
            timesHead = timesTail;
        }

        return ensureFlushScheduled();
    }

    @Override
    public void put(InternalMessage message) {
        messages[tail] = message;
        tail = messagesMask(tail + 1);
        // When full, put overwrote the oldest message and size stays the same; leading marks at
        // the new tail position are discarded.
        if (size >= messages.length) {
            // Remove times as well
            // Point the head to the tail always
            while (indexes[timesHead] == tail) {
                indexes[timesHead] = -1;
                timesHead = indexMask(timesHead + 1);
            }
        }
        else {
            soSize(size + 1);
        }
    }

    @Override
    public void recover(int messages, Consumer<InternalMessage> target) {
        // Oldest first: with tail 5 and 3 messages, slots 2, 3 and 4 are passed. Expects 0 <=
        // messages <= size, as canRecover tests.
        for (int n = messages; n > 0; --n) {
            target.accept(this.messages[messagesMask(tail - n)]);
        }
    }

    @Override
    public int size() {
        // A volatile read pairing with the ordered writes in soSize(); the other methods read the
        // field directly.
        return UnsafeAccess.UNSAFE.getIntVolatile(this, SIZE_OFFSET);
    }

    private static int mask(int value, int max) {
        return value & (max - 1);
    }

}
