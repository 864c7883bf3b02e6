package com.tordetor.app.ui.jalvedor;

import com.tordetor.app.ui.common.ViewStateType;

// Ordinal lookup table backing a switch over view state types.
public final class CompletedStateSwitchMap {
  /**
   * Only COMPLETED maps to 1; other view states read 0.
   */
  public static final int[] viewStateTypeMap = new int[ViewStateType.values().length];

  static {
    viewStateTypeMap[ViewStateType.COMPLETED.ordinal()] = 1;
  }
}
