package com.tordetor.app.ui.account.bookmakers.detail;

import com.tordetor.app.ui.common.ViewStateType;

/** Ordinal lookup table for switches over {@link ViewStateType}. */
public final class DetailLoadStateMap {
  /**
   * Codes by ordinal are LOADING 1, COMPLETED 2 and ERROR 3. Any other ViewStateType constant reads 0.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];

  static {
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 3;
  }
}
