/*
 * Maps ViewStateType ordinals to case numbers: LOADING is 1, COMPLETED is 2 and ERROR is 3. The
 * array is sized from values(), so every ordinal indexes safely, and any other constant reads 0.
 */
package com.tordetor.app.ui.marketreports;

import com.tordetor.app.ui.common.ViewStateType;

/** Ordinal lookup table for switches over {@link LoadState}. */
public final class LoadStateSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType =
      new int[ViewStateType.values().length];

  static {
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 3;
  }
}
