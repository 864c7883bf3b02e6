/*
 * Hands out direct byte buffers and reuses released ones. provide takes the first pooled buffer
 * big enough, in release order, or else allocates one of exactly the requested size. release keeps
 * direct buffers while no more than 64 are pooled, and freeCount tracks the queue's size so the
 * bound needs no walk of the queue. destroy empties the pool.
 */
package com.dortaria.diffusion.utils.bytebuffer;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link DirectByteBufferPool} that keeps a bounded number of released buffers for reuse.
 */
public final class MultiplexerByteBufferPool implements DirectByteBufferPool {

    private static final int MAXIMUM_POOLED = 64;

    private final ConcurrentLinkedQueue<ByteBuffer> free = new ConcurrentLinkedQueue<>();
    private final AtomicInteger freeCount = new AtomicInteger();

    @Override
    public synchronized ByteBuffer provide(int minimumSize) {
        for (Iterator<ByteBuffer> it = free.iterator(); it.hasNext();) {
            final ByteBuffer buffer = it.next();
            if (buffer.capacity() >= minimumSize) {
                it.remove();
                freeCount.decrementAndGet();
                buffer.clear();
                return buffer;
            }
        }
        return ByteBuffer.allocateDirect(minimumSize);
    }

    @Override
    public void release(ByteBuffer buffer) {
        // The count is raised before the add, so at 63 pooled, two releases at once reach 64 and
        // 65 and only one is kept. The other takes its increment back below. Null and heap buffers
        // are ignored.
        if (buffer != null && buffer.isDirect() && freeCount.incrementAndGet() <= MAXIMUM_POOLED) {
            free.add(buffer);
        }
        else if (buffer != null && buffer.isDirect()) {
            freeCount.decrementAndGet();
        }
    }

    /**
     * Drops the pooled buffers.
     */
    public void destroy() {
        free.clear();
        freeCount.set(0);
    }
}
