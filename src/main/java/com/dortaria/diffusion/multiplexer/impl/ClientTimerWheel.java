package com.dortaria.diffusion.multiplexer.impl;

import com.dortaria.diffusion.collections.ExpandableArray;
import com.dortaria.diffusion.collections.UnsafeBitSetAccess;
import com.dortaria.diffusion.utils.math.DiffusionMath;

import java.util.BitSet;

/**
 * A simple timer wheel. Ids are placed in the slot matching their expiry delay.
 */
public final class ClientTimerWheel extends CacheLinePadding {

  /**
   * Empty timer.
   */
  public static final ClientTimerWheel EMPTY = new ClientTimerWheel(0, 0);

  /** Array of slots on the wheel. One for each granularity period. */
  private final BitSet[] slots;

  /** Granularity of the slots (in power of 2). */
  private final int granularity;

  /** Mask to replace calls to {@code % slots.length} with a mod on power of 2. */
  private final int mask;

  /** Cached next time value. */
  private long cachedNextTime = Long.MAX_VALUE;

  /** Last expired time. */
  private long lastExpired;

  /** Current position on the wheel. */
  private int position;

  /**
   * Constructor.
   *
   * @param slots Maximum number of slots (rounded up to a power of 2).
   * @param granularity Granularity.
   */
  public ClientTimerWheel(int slots, int granularity) {
    super();
    this.position = 0;
    this.lastExpired = 0;
    if (granularity < 0 || granularity > 64) {
      throw new IllegalArgumentException("unsupported granularity: " + granularity);
    }

    this.granularity = granularity;
    // Uses slots + 1 rounded up to a power of two. The mask depends on a power-of-two size: with
    // size 16 the mask is 15, so index 17 maps to slot 1.
    int size = (slots == 0) ? 0 : DiffusionMath.findNextPowerOfTwo(slots + 1);
    this.slots = new BitSet[size];
    this.mask = size - 1;
    for (int i = 0; i < size; ++i) {
      this.slots[i] = new BitSet();
    }

    // -1 keeps the first drainExpired from taking the empty shortcut. EMPTY keeps MAX_VALUE, so
    // its empty array is never indexed, and any add to it throws.
    this.cachedNextTime = (size == 0) ? Long.MAX_VALUE : -1;
  }

  /**
   * Process the slots to handle expired timers.
   *
   * @param currentTime The current time.
   * @param callbacks The backing of timer callbacks.
   * @param callback The callback handler
   * @param startSlot The initial slot.
   * @param slotsElapsed Number of slots elapsed since the expiry time.
   *
   * @return The time until the next timer expires.
   */
  private <E> long drain(
      long currentTime,
      ExpandableArray<E> callbacks,
      ExpiryCallback<? super E> callback,
      int startSlot,
      int slotsElapsed) {
    // The elapsed count is clamped to 0..slots.length, so a long gap sweeps at most one full turn
    // and a time that goes backwards drains only the start slot.
    final int loopExit = startSlot + Math.max(0, Math.min(slots.length, slotsElapsed));

    // Update position and last expired before firing callbacks
    // - allows the callback to add additional entries.
    this.position = mask & loopExit;
    this.lastExpired = currentTime;

    for (int slot = startSlot; slot <= loopExit; slot++) {
      BitSet slotDeadlines = slot(slot);
      UnsafeBitSetAccess.forEach(slotDeadlines, activeId -> {
        E result = callbacks.getUnchecked(activeId);
        // Ids whose backing entry is null are cleared without a callback.
        if (result != null) {
          callback.onExpired(currentTime, result);
        }
      });
      slotDeadlines.clear();
    }

    return (cachedNextTime = nextTime(startSlot, loopExit));
  }

  /**
   * @param start Initial slot.
   * @param current Current slot with expiries.
   *
   * @return The time from {@code current} to the next non-empty slot.
   */
  private long nextTime(int start, int current) {
    int next = current + 1;
    // Scans at most one turn ahead. MAX_VALUE means the wheel is empty.
    while (next < (current + slots.length)) {
      BitSet set = slot(next);
      if (!set.isEmpty()) {
        return slotsToTime(next - current);
      }
      next++;
    }

    return Long.MAX_VALUE;
  }

  /**
   * @param index Position of the slot.
   *
   * @return The slot.
   */
  private BitSet slot(int index) {
    return slots[index & this.mask];
  }

  /**
   * @param slots Number of slots.
   *
   * @return The number of slots as a time.
   */
  private long slotsToTime(int slots) {
    // With granularity 20 each slot spans 1,048,576 units, so 3 slots equal 3,145,728.
    return ((long) slots) << granularity;
  }

  /**
   * @param time The time.
   *
   * @return The number of slots to that time.
   */
  private int timeToSlots(long time) {
    // Truncates. With granularity 20, a time of 1,500,000 gives 1 slot, and any time below
    // 1,048,576 gives the current slot.
    return (int) (time >> granularity);
  }

  /**
   * Add an entry to expire after a given delay.
   *
   * @param id The id to expire.
   * @param time The delay.
   */
  public void add(int id, long time) {
    int slots = timeToSlots(time);
    // The delay must be shorter than one full turn, or it would wrap onto an earlier slot.
    if (slots >= this.slots.length) {
      throw new IllegalArgumentException("delay=" + time + " too large for " + this);
    }
    slot(position + slots).set(id);
    // Caches the raw delay, not the slot-rounded time.
    cachedNextTime = Math.min(time, cachedNextTime);
  }

  /**
   * Expires the timers in the wheel.
   *
   * @param currentTime The current time.
   * @param callbacks The backing array of callbacks.
   * @param callback The callback handler.
   *
   * @return The time until the next expiry.
   */
  public <E> long drainExpired(
      long currentTime,
      ExpandableArray<E> callbacks,
      ExpiryCallback<? super E> callback) {
    // Shortcut if nothing pending.
    if (cachedNextTime == Long.MAX_VALUE) {
      return Long.MAX_VALUE;
    }

    final int current = this.position;
    final int slotsElapsed = timeToSlots(currentTime - lastExpired);

    // Drains when at least one slot has elapsed, or when the current slot holds ids added with
    // under one slot of delay.
    if (slotsElapsed != 0 || !slots[current].isEmpty()) {
      return drain(currentTime, callbacks, callback, current, slotsElapsed);
    }

    return cachedNextTime;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return ClientTimerWheel.class.getSimpleName()
        + "["
        + "slots=" + slots.length
        + " granularity=" + granularity
        + "]";
  }

  /**
   * Callback for timer expiries.
   *
   * @param <T> Type of the expired entry.
   */
  @FunctionalInterface
  public interface ExpiryCallback<T> {

    /**
     * Callback method on expiry.
     *
     * @param currentTime Current time.
     * @param callback Callback data.
     */
    void onExpired(long currentTime, T callback);
  }
}
