package com.tordetor.app.ui.football.detail.boostsandrabs;

import com.tordetor.app.ui.common.ViewStateType;

// Ordinal lookup table for switch statements over ViewStateType.
public final class BoostsAndRabsStatusSwitchMap {
  /**
   * LOADING maps to 1 and COMPLETED to 2. Any other ViewStateType reads 0 and matches no case.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];

  static {
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
  }
}
