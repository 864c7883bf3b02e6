package com.dortaria.diffusion.multiplexer.impl;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Limited integer pool. Not thread safe.
 */
final class IntegerPool extends CacheLinePadding {
  private final int maximum;
  /**
   * Ids are reused last-in first-out. Each id must be recycled only once, or allocate will hand it
   * out twice.
   */
  private final Deque<Integer> recycled;
  private int peak;

  /**
   * Constructor.
   *
   * @param maximum Maximum value to allocate.
   */
  IntegerPool(int maximum) {
    this.recycled = new ArrayDeque<>();
    // Starting at -1 makes the first fresh id 0. Ids run from 0 to maximum inclusive: with maximum
    // 3 the pool yields 0, 1, 2, 3 and then throws.
    this.peak = -1;
    this.maximum = maximum;
  }

  /**
   * Allocate an id.
   *
   * @return The allocated id.
   *
   * @throws PoolExhaustedException If no more values can be allocated.
   */
  public int allocate() throws PoolExhaustedException {
    // Recycled ids are reused before new ones, keeping ids low.
    Integer i = recycled.poll();
    if (i != null) {
      return i;
    }

    if (peak >= maximum) {
      throw new PoolExhaustedException(maximum + " values allocated");
    }
    peak += 1;
    return peak;
  }

  /**
   * @return The maximum possible value.
   */
  public int getMaximum() {
    return maximum;
  }

  /**
   * @return Peak allocation.
   */
  public int getPeak() {
    return peak;
  }

  /**
   * Recycle an id.
   *
   * @param value The value to recycle.
   */
  public void recycle(int value) {
    recycled.push(value);
  }

  /**
   * Error raised when the pool has exhausted.
   */
  public static final class PoolExhaustedException extends com.dortaria.diffusion.exceptions.Error {

    private static final long serialVersionUID = 6146619916915400680L;

    /**
     * Constructor.
     *
     * @param message Error message.
     */
    private PoolExhaustedException(String message) {
      super(message);
    }
  }
}
