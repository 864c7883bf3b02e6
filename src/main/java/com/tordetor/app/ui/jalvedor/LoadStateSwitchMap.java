package com.tordetor.app.ui.jalvedor;

import app.betting.model.ResourceStatus;

// Ordinal lookup table backing a switch over resource statuses.
public final class LoadStateSwitchMap {
  /**
   * Statuses are numbered 1 to 3. A constant missing from this table reads 0.
   */
  public static final int[] resourceStatusMap = new int[ResourceStatus.values().length];

  static {
    resourceStatusMap[ResourceStatus.LOADING.ordinal()] = 1;
    resourceStatusMap[ResourceStatus.SUCCESS.ordinal()] = 2;
    resourceStatusMap[ResourceStatus.ERROR.ordinal()] = 3;
  }
}
