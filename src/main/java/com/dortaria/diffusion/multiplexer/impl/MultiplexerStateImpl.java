/*
 * Keeps one multiplexer's client bookkeeping. register takes an id from an integer pool and stores
 * the client in an expandable array at that index; unregister recycles the id and clears the slot.
 * Clients wait in a FIFO queue, added by queueForProcessing and removed by
 * pollClientForProcessing. Recovery-buffer trims are scheduled by client id on a timer wheel, and
 * queueDelayedClientsForProcessing drains due entries into each client's trimRecoveryBuffer.
 * destroy releases the direct byte buffer pool.
 */
package com.dortaria.diffusion.multiplexer.impl;

import com.dortaria.diffusion.collections.ExpandableArray;
import com.dortaria.diffusion.multiplexer.MultiplexerClientState;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;
import com.dortaria.diffusion.utils.bytebuffer.MultiplexerByteBufferPool;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

/**
 * Base class for multiplexer state.
 */
@MultiplexerOnly
public class MultiplexerStateImpl extends CacheLinePadding implements MultiplexerState {
  private static final int MAXIMUM_SUBSCRIBERS = Integer.MAX_VALUE;
  /**
   * Defaults to 5 minutes (300000 ms) unless the integer system property
   * diffusion.recovery.trim_time is set.
   */
  private static final int MAXIMUM_RECOVERY_TRIM_TIME_MS
      = Integer.getInteger("diffusion.recovery.trim_time", (int) TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES));

  private final MultiplexerByteBufferPool bufferPool = new MultiplexerByteBufferPool();
  private final Deque<MultiplexerClientState> processingQueue = new ArrayDeque<>();
  private final IntegerPool clientIdPool = new IntegerPool(MAXIMUM_SUBSCRIBERS);
  private final ExpandableArray<MultiplexerClientState> clients = new ExpandableArray<>();
  /**
   * Built once as a field, so every drain of the timer wheel reuses the same callback object.
   */
  private final ClientTimerWheel.ExpiryCallback<MultiplexerClientState> trimRecoveryBuffer = this::trimClientRecoveryBuffer;
  private final String multiplexerName;
  private final int maximumRecoveryTrimTimeMS;
  private final ClientTimerWheel recoveryBufferTimer;

  protected MultiplexerStateImpl(String multiplexerName) {
    this(multiplexerName, MAXIMUM_RECOVERY_TRIM_TIME_MS);
  }

  private void trimClientRecoveryBuffer(long now, MultiplexerClientState client) {
    client.trimRecoveryBuffer(this, now);
  }

  public static MultiplexerStateImpl createClientMultiplexerState() {
    return new MultiplexerStateImpl("ClientMultiplexer");
  }

  protected final ExpandableArray<MultiplexerClientState> clients() {
    return clients;
  }

  public final void destroy() {
    bufferPool.destroy();
  }

  protected final MultiplexerClientState getClient(int clientId) {
    return clients().getUnchecked(clientId);
  }

  @Override
  public final DirectByteBufferPool getDirectByteBufferPool() {
    return bufferPool;
  }

  @Override
  public final int getMaximumRecoveryTrimTime() {
    return maximumRecoveryTrimTimeMS;
  }

  public final String getMultiplexerName() {
    return multiplexerName;
  }

  protected final int getPeakClientId() {
    return clientIdPool.getPeak();
  }

  /**
   * Returns and removes the first client from the queue for processing, or null if the queue is empty.
   *
   * @return the first client waiting for processing, or null if the queue is empty
   */
  final MultiplexerClientState pollClientForProcessing() {
    return processingQueue.poll();
  }

  protected long queueDelayedClientsForProcessing(long currentTime) {
    // Converts the wheel's result from milliseconds to nanoseconds, but returns 0 whenever clients
    // are already queued so the caller does not wait. For example, a result of 3 gives 3000000
    // when the queue is empty and 0 otherwise.
    return Math.min(
      TimeUnit.MILLISECONDS.toNanos(recoveryBufferTimer.drainExpired(currentTime, clients(), trimRecoveryBuffer)),
      processingQueue.isEmpty() ? Long.MAX_VALUE : 0
    );
  }

  @Override
  public void queueForProcessing(MultiplexerClientState client) {
    // use the client's internal state to ensure any client is only ever queued once at a time
    if (client.markForProcessing()) {
      // Reached only when markForProcessing returned true, so the client's own flag keeps it from
      // appearing twice in the queue.
      processingQueue.add(client);
    }
  }

  @Override
  public int register(MultiplexerClientState client) {
    int clientId = clientIdPool.allocate();
    // Sized from the pool's peak plus one so the slot for the newly allocated id exists before set
    // stores the client.
    clients.ensureCapacity(clientIdPool.getPeak() + 1);
    clients.set(clientId, client);
    return clientId;
  }

  @Override
  public void trimRecoveryBufferAfter(int period, MultiplexerClientState client) {
    int clientId = client.getIdentity();
    // The wheel holds only the id, so at expiry the client is looked up again through clients()
    // and an unregistered id finds a null slot.
    recoveryBufferTimer.add(clientId, period);
  }

  @Override
  public void unregister(int clientId) {
    clientIdPool.recycle(clientId);
    clients.set(clientId, null);
  }

  MultiplexerStateImpl(String multiplexerName, int maximumRecoveryTrimTimeMS) {
    this.multiplexerName = multiplexerName;
    this.maximumRecoveryTrimTimeMS = maximumRecoveryTrimTimeMS;
    // The first argument is the trim time shifted right by 12, i.e. divided by 4096; with the
    // 300000 ms default it is 73.
    this.recoveryBufferTimer = new ClientTimerWheel(maximumRecoveryTrimTimeMS >> 12, 12);
  }
}
