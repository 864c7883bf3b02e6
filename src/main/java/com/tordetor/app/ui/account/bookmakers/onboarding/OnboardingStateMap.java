package com.tordetor.app.ui.account.bookmakers.onboarding;

import com.tordetor.app.ui.common.Status;

/** Ordinal lookup table for switches over {@link Status}. */
public final class OnboardingStateMap {
  /**
   * Codes by ordinal are LOADING 1, COMPLETED 2 and ERROR 3. Any other Status constant reads 0.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$Status = new int[Status.values().length];

  static {
    $SwitchMap$com$tordetor$app$ui$common$Status[Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$Status[Status.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$Status[Status.ERROR.ordinal()] = 3;
  }
}
