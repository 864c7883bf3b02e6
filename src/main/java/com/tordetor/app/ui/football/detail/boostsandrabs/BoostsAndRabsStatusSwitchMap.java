package com.tordetor.app.ui.football.detail.boostsandrabs;

import com.tordetor.app.ui.common.Status;

// Ordinal lookup table for switch statements over Status.
public final class BoostsAndRabsStatusSwitchMap {
  /**
   * LOADING maps to 1 and COMPLETED to 2. Any other Status reads 0 and matches no case.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$Status = new int[Status.values().length];

  static {
    $SwitchMap$com$tordetor$app$ui$common$Status[Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$Status[Status.COMPLETED.ordinal()] = 2;
  }
}
